/*
 * Holds nine constant int arrays, ATTRS_0 to ATTRS_8, and an empty public constructor; the class
 * has no behaviour.
 */
package com.evmeria.android.ilisten.tv;

public final class StyleableIds
{

    /**
     * Every reader gets the same array object, because final fixes only the reference and not the
     * elements.
     */
    public static final int ATTRS_0[] = {
        0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 
        0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 
        0x7f010019, 0x7f01001a, 0x7f01001b
    };
    public static final int ATTRS_1[] = {
        0x0101011d, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035
    };
    public static final int ATTRS_2[] = {
        0x7f010001, 0x7f010002
    };
    public static final int ATTRS_3[] = {
        0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
    };
    public static final int ATTRS_4[] = {
        0x7f01001d, 0x7f01001e
    };
    public static final int ATTRS_5[] = {
        0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 
        0x7f010029
    };
    public static final int ATTRS_6[] = {
        0x7f01001f, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030
    };
    public static final int ATTRS_7[] = {
        0x7f01001c
    };
    public static final int ATTRS_8[] = {
        0x7f010000
    };

    public StyleableIds()
    {
    }

}
