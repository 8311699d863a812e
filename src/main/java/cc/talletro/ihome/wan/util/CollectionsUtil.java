/*
 * Copies a map's values into a new list in the map's iteration order and drops the keys.
 */
package cc.talletro.ihome.wan.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionsUtil {

	public static <V> List<V> mapConvertToList(Map<String, V> map) {
		return new ArrayList<V>(map.values());
	}
}
