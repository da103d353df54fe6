/*
 * Compares Map.Entry objects by the string form of their keys, so key 10 sorts before key 9
 * because "1" < "9"; any other pair counts as equal.
 */
package Model.Text.LangPack;

import java.util.Comparator;
import java.util.Map;

public class PropertyComperator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        if((o1 instanceof Map.Entry) && (o2 instanceof Map.Entry)) {
            Map.Entry<Object, Object> e1 = (Map.Entry<Object, Object>) o1;
            Map.Entry<Object, Object> e2 = (Map.Entry<Object, Object>) o2;
            return e1.getKey().toString().compareTo(e2.getKey().toString());
        } else {
        return 0;
        }
    }

}
