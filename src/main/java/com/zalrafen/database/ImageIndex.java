/*
 * Names the three image slots as list positions 0 to 2, with TOTAL holding the slot count 3 for
 * loop bounds.
 */
package com.zalrafen.database;

import java.util.HashMap;
import java.util.Map;

public enum ImageIndex
{
    ONE(0),
    TWO(1),
    THREE(2),
    TOTAL(3);

    private int value;
    private static Map<Integer, ImageIndex> valueMap;

    static
    {
        valueMap = new HashMap<Integer, ImageIndex>();
        ImageIndex[] values = values();
        for (ImageIndex v : values) valueMap.put(v.value, v);
    }

    ImageIndex(int value)
    {
        this.value = value;
    }

    public static ImageIndex valueOf(int val)
    {
        // Out-of-range input is clamped: valueOf(-5) gives ONE and valueOf(3) gives THREE, never
        // TOTAL.
        if (val < ONE.getValue()) return ONE;
        if (val > THREE.getValue()) return THREE;
        return valueMap.get(val);
    }

    public int getValue()
    {
        return this.value;
    }
}
