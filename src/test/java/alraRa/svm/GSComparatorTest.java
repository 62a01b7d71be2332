/*
 * Builds three web summary nodes and raises the middle one's value to 2. It sorts a copy with
 * GSComparator and expects that node first, then the other two in their input order.
 */
package alraRa.svm;

import static org.junit.Assert.assertEquals;

import alraRa.comm.MySearchResult;
import alraRa.field.GSummaryNode;
import alraRa.field.GWebNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The ranking order: highest value first, and equal values keep the order they came in.
 */
public class GSComparatorTest {
	@Test
	public void equalValuesKeepTheirOrder() {
		List<GSummaryNode> nodes = new ArrayList<GSummaryNode>();
		for (int i = 0; i < 3; i++) {
			nodes.add(new GWebNode(new MySearchResult("page " + i, "", "http://localhost/" + i)));
		}
		nodes.get(1).setValue(2);
		// Sorting a copy leaves nodes in input order for building the expected list.
		List<GSummaryNode> sorted = new ArrayList<GSummaryNode>(nodes);
		Collections.sort(sorted, new GSComparator());
		assertEquals(Arrays.asList(nodes.get(1), nodes.get(0), nodes.get(2)), sorted);
	}
}
