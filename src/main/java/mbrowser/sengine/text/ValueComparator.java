/*
 * Orders map entries by their Double values, largest first: for values 3 and 5 it returns 1, so
 * the entry holding 5 sorts ahead.
 */
package mbrowser.sengine.text;

import java.util.Comparator;
import java.util.Map;

public class ValueComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		double val = ((Double) ((Map.Entry) o2).getValue()).doubleValue()
				- ((Double) ((Map.Entry) o1).getValue()).doubleValue();
		if (val > 0.0) {
			return 1;
		} else if (val < 0.0) {
			return -1;
		} else {
			return 0;
		}
	}

	public boolean equals(Object o) {
		return super.equals(o);
	}

}
