/*
 * Orders WordLinks by count, highest first; equal counts compare as 0 and keep their place under a
 * stable sort.
 */
package alraRa.key;

import java.util.Comparator;

public class WordLinkComparator implements Comparator{
	public int compare(Object o1,Object o2){
		int c1,c2;
		c1 = ((WordLink)o1).getCount();
		c2 = ((WordLink)o2).getCount();
		if (c1 > c2) 
			return -1;
		else if (c1 < c2)
			return 1;
		else
			return 0;
	}
	public boolean equals(Object obj){
		return super.equals(obj);
	}
}
