/*
 * Holds fixed integer tables: int arrays of attribute ids, attrIdList1 to attrIdList35, plus int
 * constants that name positions inside them, so callers can write attrIdListN[attrIdListNIndexK]
 * instead of a bare index. Nothing here computes anything or holds changing state, and every field
 * is static. Each constant's value must equal the position of the id it names in its own list, and
 * every list is in ascending numeric order. Inserting or removing an id therefore shifts all later
 * positions, and every constant for that list past the change must be renumbered together.
 */
package app.ids;

/**
 * Attribute id lists, and the positions of single attributes within those lists.
 * Each attrIdListNIndexK constant holds the position K in attrIdListN.
 */
public final class ResourceIds {

    /**
     * The id of one of the app's own resources, so its package name is the app's resource package.
     */
    public static final int packageReference = studio.talvatec.gifviewer.R.string.app_name;

    /**
     * Names attrIdList5[29], which holds 2130968793. Constants for different lists are interleaved
     * rather than grouped, so find a list's constants by name, not by where they sit in this file.
     */
    public static final int attrIdList5Index29 = 29;

    /**
     * These are constant variables initialised from literals, so the compiler copies their values
     * into every class that reads them. A changed value only reaches those classes once they are
     * recompiled too.
     */
    public static final int attrIdList13Index0 = 0;

    public static final int attrIdList26Index0 = 0;

    /**
     * Worked case: attrIdList34 starts with five small ids at positions 0 to 4. Position 35 holds
     * 2130969003, the entry right after 2130969000 at position 34.
     */
    public static final int attrIdList34Index35 = 35;

    public static final int attrIdList4Index0 = 0;

    public static final int attrIdList5Index30 = 30;

    public static final int attrIdList13Index1 = 1;

    public static final int attrIdList20Index0 = 0;

    public static final int attrIdList32Index0 = 0;

    public static final int attrIdList34Index36 = 36;

    public static final int attrIdList4Index1 = 1;

    public static final int attrIdList5Index31 = 31;

    public static final int attrIdList13Index2 = 2;

    public static final int attrIdList20Index1 = 1;

    public static final int attrIdList27Index0 = 0;

    public static final int attrIdList32Index1 = 1;

    public static final int attrIdList34Index37 = 37;

    public static final int attrIdList4Index2 = 2;

    public static final int attrIdList5Index32 = 32;

    public static final int attrIdList32Index2 = 2;

    public static final int attrIdList34Index38 = 38;

    public static final int attrIdList4Index3 = 3;

    public static final int attrIdList5Index33 = 33;

    /**
     * attrIdList14 has a single entry, so 0 is the only valid position for it. Any larger index
     * would throw ArrayIndexOutOfBoundsException.
     */
    public static final int attrIdList14Index0 = 0;

    public static final int attrIdList21Index0 = 0;

    public static final int attrIdList28Index0 = 0;

    public static final int attrIdList32Index3 = 3;

    public static final int attrIdList34Index39 = 39;

    public static final int attrIdList4Index4 = 4;

    public static final int attrIdList5Index34 = 34;

    public static final int attrIdList21Index1 = 1;

    public static final int attrIdList32Index4 = 4;

    public static final int attrIdList34Index40 = 40;

    public static final int attrIdList4Index5 = 5;

    /**
     * Resolves to attrIdList5[35], which is 2130969112. Position 36 after it holds 2130969485, so
     * neighbouring positions do not hold consecutive ids.
     */
    public static final int attrIdList5Index35 = 35;

    public static final int attrIdList15Index0 = 0;

    public static final int attrIdList29Index0 = 0;

    public static final int attrIdList32Index5 = 5;

    public static final int attrIdList34Index41 = 41;

    public static final int attrIdList4Index6 = 6;

    public static final int attrIdList5Index36 = 36;

    public static final int attrIdList15Index1 = 1;

    public static final int attrIdList22Index0 = 0;

    public static final int attrIdList29Index1 = 1;

    public static final int attrIdList32Index6 = 6;

    public static final int attrIdList34Index42 = 42;

    public static final int attrIdList4Index7 = 7;

    public static final int attrIdList5Index37 = 37;

    public static final int attrIdList15Index2 = 2;

    public static final int attrIdList22Index1 = 1;

    public static final int attrIdList29Index2 = 2;

    public static final int attrIdList32Index7 = 7;

    public static final int attrIdList34Index43 = 43;

    public static final int attrIdList4Index8 = 8;

    /**
     * Steps from 37 to 39. No constant in this class names position 38 of attrIdList5, which holds
     * 2130969524, so reading that entry needs a literal index or a new constant with value 38.
     */
    public static final int attrIdList5Index39 = 39;

    public static final int attrIdList15Index3 = 3;

    public static final int attrIdList22Index2 = 2;

    public static final int attrIdList29Index3 = 3;

    public static final int attrIdList32Index8 = 8;

    public static final int attrIdList34Index44 = 44;

    public static final int attrIdList4Index9 = 9;

    public static final int attrIdList5Index40 = 40;

    public static final int attrIdList15Index4 = 4;

    public static final int attrIdList29Index4 = 4;

    public static final int attrIdList32Index9 = 9;

    public static final int attrIdList34Index45 = 45;

    public static final int attrIdList4Index10 = 10;

    public static final int attrIdList5Index41 = 41;

    public static final int attrIdList15Index5 = 5;

    public static final int attrIdList23Index0 = 0;

    public static final int attrIdList29Index5 = 5;

    public static final int attrIdList32Index10 = 10;

    public static final int attrIdList34Index46 = 46;

    public static final int attrIdList4Index11 = 11;

    public static final int attrIdList15Index6 = 6;

    public static final int attrIdList23Index1 = 1;

    public static final int attrIdList29Index6 = 6;

    /**
     * For attrIdList32, constants exist for positions 0 to 10, 12 and 14. Positions 11 (16844165),
     * 13 (2130969076) and 15 (2130969692) have none.
     */
    public static final int attrIdList32Index12 = 12;

    public static final int attrIdList34Index47 = 47;

    public static final int attrIdList4Index12 = 12;

    public static final int attrIdList6Index0 = 0;

    public static final int attrIdList15Index7 = 7;

    public static final int attrIdList23Index2 = 2;

    public static final int attrIdList29Index7 = 7;

    /**
     * Resolves to attrIdList32[14], which is 2130969637, the second-largest id in that list.
     */
    public static final int attrIdList32Index14 = 14;

    public static final int attrIdList34Index48 = 48;

    public static final int attrIdList4Index13 = 13;

    public static final int attrIdList6Index1 = 1;

    public static final int attrIdList15Index8 = 8;

    public static final int attrIdList29Index8 = 8;

    public static final int attrIdList34Index49 = 49;

    public static final int attrIdList4Index14 = 14;

    public static final int attrIdList6Index2 = 2;

    public static final int attrIdList15Index9 = 9;

    public static final int attrIdList24Index0 = 0;

    public static final int attrIdList29Index9 = 9;

    public static final int attrIdList33Index0 = 0;

    public static final int attrIdList34Index50 = 50;

    public static final int attrIdList4Index15 = 15;

    public static final int attrIdList6Index3 = 3;

    public static final int attrIdList15Index10 = 10;

    public static final int attrIdList24Index1 = 1;

    public static final int attrIdList34Index51 = 51;

    public static final int attrIdList4Index16 = 16;

    public static final int attrIdList6Index4 = 4;

    public static final int attrIdList15Index11 = 11;

    public static final int attrIdList24Index2 = 2;

    public static final int attrIdList30Index0 = 0;

    /**
     * Position 0 of attrIdList34 holds 16842766. Because the list is ascending, this is its
     * smallest entry.
     */
    public static final int attrIdList34Index0 = 0;

    public static final int attrIdList34Index52 = 52;

    public static final int attrIdList4Index17 = 17;

    public static final int attrIdList6Index5 = 5;

    public static final int attrIdList15Index12 = 12;

    public static final int attrIdList30Index1 = 1;

    public static final int attrIdList34Index1 = 1;

    public static final int attrIdList34Index53 = 53;

    public static final int attrIdList4Index18 = 18;

    public static final int attrIdList6Index6 = 6;

    public static final int attrIdList15Index13 = 13;

    public static final int attrIdList25Index0 = 0;

    public static final int attrIdList30Index2 = 2;

    public static final int attrIdList34Index2 = 2;

    public static final int attrIdList34Index54 = 54;

    public static final int attrIdList4Index19 = 19;

    public static final int attrIdList15Index14 = 14;

    public static final int attrIdList25Index1 = 1;

    public static final int attrIdList30Index3 = 3;

    public static final int attrIdList34Index3 = 3;

    /**
     * After 54, the attrIdList34 constants resume at 57. Positions 55 and 56 hold 2130969521 and
     * 2130969524, and no constant is declared for either in this list.
     */
    public static final int attrIdList34Index57 = 57;

    public static final int attrIdList4Index20 = 20;

    public static final int attrIdList7Index0 = 0;

    public static final int attrIdList15Index15 = 15;

    public static final int attrIdList25Index2 = 2;

    public static final int attrIdList30Index4 = 4;

    public static final int attrIdList34Index4 = 4;

    public static final int attrIdList34Index58 = 58;

    public static final int attrIdList7Index1 = 1;

    public static final int attrIdList15Index16 = 16;

    public static final int attrIdList25Index3 = 3;

    public static final int attrIdList30Index5 = 5;

    public static final int attrIdList34Index5 = 5;

    public static final int attrIdList34Index59 = 59;

    public static final int attrIdList5Index0 = 0;

    /**
     * After 16, the attrIdList15 constants resume at 19. Positions 17 and 18 hold 2130969521 and
     * 2130969524 and have no constant here.
     */
    public static final int attrIdList15Index19 = 19;

    public static final int attrIdList25Index4 = 4;

    public static final int attrIdList30Index6 = 6;

    public static final int attrIdList34Index6 = 6;

    public static final int attrIdList34Index60 = 60;

    public static final int attrIdList5Index1 = 1;

    public static final int attrIdList8Index0 = 0;

    public static final int attrIdList15Index20 = 20;

    public static final int attrIdList25Index5 = 5;

    public static final int attrIdList30Index7 = 7;

    public static final int attrIdList34Index7 = 7;

    public static final int attrIdList34Index61 = 61;

    public static final int attrIdList5Index2 = 2;

    public static final int attrIdList8Index1 = 1;

    public static final int attrIdList25Index6 = 6;

    public static final int attrIdList34Index8 = 8;

    public static final int attrIdList34Index62 = 62;

    public static final int attrIdList5Index3 = 3;

    public static final int attrIdList8Index2 = 2;

    public static final int attrIdList16Index0 = 0;

    public static final int attrIdList25Index7 = 7;

    public static final int attrIdList31Index0 = 0;

    public static final int attrIdList34Index9 = 9;

    public static final int attrIdList34Index63 = 63;

    /**
     * attrIdList1 has eight entries, and its constants cover every position from 0 to 7.
     */
    public static final int attrIdList1Index0 = 0;

    public static final int attrIdList5Index4 = 4;

    public static final int attrIdList16Index1 = 1;

    public static final int attrIdList25Index8 = 8;

    public static final int attrIdList31Index1 = 1;

    public static final int attrIdList34Index10 = 10;

    public static final int attrIdList34Index64 = 64;

    public static final int attrIdList1Index1 = 1;

    public static final int attrIdList5Index5 = 5;

    public static final int attrIdList9Index0 = 0;

    public static final int attrIdList16Index2 = 2;

    public static final int attrIdList25Index9 = 9;

    public static final int attrIdList31Index2 = 2;

    public static final int attrIdList34Index11 = 11;

    public static final int attrIdList1Index2 = 2;

    public static final int attrIdList5Index6 = 6;

    public static final int attrIdList9Index1 = 1;

    public static final int attrIdList25Index10 = 10;

    public static final int attrIdList31Index3 = 3;

    public static final int attrIdList34Index12 = 12;

    public static final int attrIdList35Index0 = 0;

    public static final int attrIdList1Index3 = 3;

    public static final int attrIdList5Index7 = 7;

    /**
     * The attrIdList17 constants start at 1 and skip 5. Position 0 (16843277) and position 5
     * (2130969390) have no constant.
     */
    public static final int attrIdList17Index1 = 1;

    public static final int attrIdList25Index11 = 11;

    public static final int attrIdList31Index4 = 4;

    public static final int attrIdList34Index13 = 13;

    public static final int attrIdList35Index1 = 1;

    public static final int attrIdList1Index4 = 4;

    public static final int attrIdList5Index8 = 8;

    public static final int attrIdList10Index0 = 0;

    public static final int attrIdList17Index2 = 2;

    public static final int attrIdList25Index12 = 12;

    public static final int attrIdList31Index5 = 5;

    public static final int attrIdList34Index14 = 14;

    public static final int attrIdList35Index2 = 2;

    public static final int attrIdList1Index5 = 5;

    public static final int attrIdList5Index9 = 9;

    public static final int attrIdList10Index1 = 1;

    public static final int attrIdList17Index3 = 3;

    public static final int attrIdList25Index13 = 13;

    public static final int attrIdList31Index6 = 6;

    public static final int attrIdList34Index15 = 15;

    public static final int attrIdList1Index6 = 6;

    public static final int attrIdList5Index10 = 10;

    public static final int attrIdList10Index2 = 2;

    public static final int attrIdList17Index4 = 4;

    public static final int attrIdList25Index14 = 14;

    public static final int attrIdList31Index7 = 7;

    public static final int attrIdList34Index16 = 16;

    public static final int attrIdList1Index7 = 7;

    public static final int attrIdList5Index11 = 11;

    public static final int attrIdList10Index3 = 3;

    public static final int attrIdList17Index6 = 6;

    public static final int attrIdList25Index15 = 15;

    public static final int attrIdList31Index8 = 8;

    public static final int attrIdList34Index17 = 17;

    public static final int attrIdList5Index12 = 12;

    public static final int attrIdList10Index4 = 4;

    public static final int attrIdList17Index7 = 7;

    public static final int attrIdList25Index16 = 16;

    public static final int attrIdList31Index9 = 9;

    public static final int attrIdList34Index18 = 18;

    public static final int attrIdList2Index0 = 0;

    public static final int attrIdList5Index13 = 13;

    public static final int attrIdList10Index5 = 5;

    public static final int attrIdList17Index8 = 8;

    public static final int attrIdList25Index17 = 17;

    public static final int attrIdList31Index10 = 10;

    public static final int attrIdList34Index19 = 19;

    public static final int attrIdList2Index1 = 1;

    public static final int attrIdList5Index14 = 14;

    public static final int attrIdList10Index6 = 6;

    public static final int attrIdList17Index9 = 9;

    public static final int attrIdList25Index18 = 18;

    public static final int attrIdList31Index11 = 11;

    public static final int attrIdList34Index20 = 20;

    public static final int attrIdList2Index2 = 2;

    public static final int attrIdList5Index15 = 15;

    public static final int attrIdList10Index7 = 7;

    public static final int attrIdList25Index19 = 19;

    public static final int attrIdList31Index12 = 12;

    public static final int attrIdList34Index21 = 21;

    public static final int attrIdList5Index16 = 16;

    public static final int attrIdList10Index8 = 8;

    public static final int attrIdList18Index0 = 0;

    public static final int attrIdList25Index20 = 20;

    public static final int attrIdList31Index13 = 13;

    public static final int attrIdList34Index22 = 22;

    public static final int attrIdList3Index0 = 0;

    public static final int attrIdList5Index17 = 17;

    public static final int attrIdList10Index9 = 9;

    public static final int attrIdList18Index1 = 1;

    public static final int attrIdList25Index21 = 21;

    public static final int attrIdList31Index14 = 14;

    public static final int attrIdList34Index23 = 23;

    public static final int attrIdList3Index1 = 1;

    public static final int attrIdList5Index18 = 18;

    public static final int attrIdList10Index10 = 10;

    public static final int attrIdList18Index2 = 2;

    public static final int attrIdList25Index22 = 22;

    public static final int attrIdList31Index15 = 15;

    public static final int attrIdList34Index24 = 24;

    public static final int attrIdList3Index2 = 2;

    public static final int attrIdList5Index19 = 19;

    public static final int attrIdList10Index11 = 11;

    public static final int attrIdList18Index3 = 3;

    public static final int attrIdList25Index23 = 23;

    public static final int attrIdList31Index16 = 16;

    public static final int attrIdList34Index25 = 25;

    public static final int attrIdList3Index3 = 3;

    public static final int attrIdList5Index20 = 20;

    public static final int attrIdList10Index12 = 12;

    public static final int attrIdList18Index4 = 4;

    public static final int attrIdList25Index24 = 24;

    public static final int attrIdList31Index17 = 17;

    public static final int attrIdList34Index26 = 26;

    public static final int attrIdList3Index4 = 4;

    public static final int attrIdList5Index21 = 21;

    /**
     * The attrIdList10 constants jump from 12 to 15. Positions 13 and 14 hold 2130969521 and
     * 2130969524.
     */
    public static final int attrIdList10Index15 = 15;

    public static final int attrIdList18Index5 = 5;

    public static final int attrIdList25Index25 = 25;

    public static final int attrIdList31Index18 = 18;

    public static final int attrIdList34Index27 = 27;

    public static final int attrIdList3Index5 = 5;

    public static final int attrIdList5Index22 = 22;

    public static final int attrIdList10Index16 = 16;

    public static final int attrIdList18Index6 = 6;

    public static final int attrIdList25Index26 = 26;

    public static final int attrIdList31Index19 = 19;

    public static final int attrIdList34Index28 = 28;

    public static final int attrIdList3Index6 = 6;

    public static final int attrIdList5Index23 = 23;

    public static final int attrIdList18Index7 = 7;

    /**
     * The attrIdList25 constants jump from 25 to 29. Positions 26 to 28 (2130969336, 2130969521,
     * 2130969524) have no constant.
     */
    public static final int attrIdList25Index29 = 29;

    public static final int attrIdList31Index20 = 20;

    public static final int attrIdList34Index29 = 29;

    public static final int attrIdList3Index7 = 7;

    public static final int attrIdList5Index24 = 24;

    public static final int attrIdList11Index0 = 0;

    public static final int attrIdList18Index8 = 8;

    public static final int attrIdList25Index30 = 30;

    public static final int attrIdList31Index21 = 21;

    public static final int attrIdList34Index30 = 30;

    public static final int attrIdList3Index8 = 8;

    public static final int attrIdList5Index25 = 25;

    public static final int attrIdList18Index9 = 9;

    public static final int attrIdList25Index31 = 31;

    public static final int attrIdList31Index22 = 22;

    public static final int attrIdList34Index31 = 31;

    public static final int attrIdList3Index9 = 9;

    public static final int attrIdList5Index26 = 26;

    public static final int attrIdList12Index0 = 0;

    public static final int attrIdList25Index32 = 32;

    public static final int attrIdList31Index23 = 23;

    public static final int attrIdList34Index32 = 32;

    public static final int attrIdList3Index10 = 10;

    public static final int attrIdList5Index27 = 27;

    public static final int attrIdList12Index1 = 1;

    public static final int attrIdList19Index0 = 0;

    public static final int attrIdList25Index33 = 33;

    public static final int attrIdList31Index24 = 24;

    public static final int attrIdList34Index33 = 33;

    public static final int attrIdList3Index11 = 11;

    public static final int attrIdList5Index28 = 28;

    public static final int attrIdList19Index1 = 1;

    public static final int attrIdList31Index25 = 25;

    /**
     * Resolves to attrIdList34[34], which is 2130969000. The arrays follow this constant.
     */
    public static final int attrIdList34Index34 = 34;

    /**
     * Eight ascending ids. The first three are much smaller than the rest, and the constants
     * attrIdList1Index0 to attrIdList1Index7 name each position in order.
     */
    public static final int[] attrIdList1 = {
        16842964,
        16843919,
        16844096,
        2130968975,
        2130969002,
        2130969261,
        2130969262,
        2130969575
    };

    /**
     * Three consecutive ids, 2130969256 to 2130969258, at positions 0 to 2.
     */
    public static final int[] attrIdList2 = {
        2130969256,
        2130969257,
        2130969258
    };

    /**
     * Twelve ids, each with a position constant from 0 to 11. Keep the order ascending when
     * editing, and renumber the constants that follow any change.
     */
    public static final int[] attrIdList3 = {
        2130968653,
        2130968664,
        2130968665,
        2130968667,
        2130968668,
        2130968669,
        2130969103,
        2130969104,
        2130969328,
        2130969391,
        2130969773,
        2130969774
    };

    /**
     * Twenty-two ids. The constants cover positions 0 to 20, and the last entry, 2130969524 at
     * position 21, has none. Position 20 holds 2130969521.
     */
    public static final int[] attrIdList4 = {
        16843039,
        16843040,
        16843840,
        2130968662,
        2130968676,
        2130968677,
        2130968678,
        2130968679,
        2130968680,
        2130968682,
        2130968683,
        2130968684,
        2130969083,
        2130969285,
        2130969286,
        2130969287,
        2130969406,
        2130969408,
        2130969409,
        2130969412,
        2130969521,
        2130969524
    };

    /**
     * Forty-two ids, the second-longest list after attrIdList34. Worked case: seven small ids fill
     * positions 0 to 6, so the first large id, 2130968747, sits at position 7, matching
     * attrIdList5Index7.
     */
    public static final int[] attrIdList5 = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968747,
        2130968748,
        2130968752,
        2130968753,
        2130968755,
        2130968756,
        2130968757,
        2130968759,
        2130968760,
        2130968761,
        2130968762,
        2130968763,
        2130968764,
        2130968765,
        2130968770,
        2130968771,
        2130968772,
        2130968774,
        2130968789,
        2130968790,
        2130968791,
        2130968792,
        2130968793,
        2130968794,
        2130968795,
        2130968991,
        2130969094,
        2130969107,
        2130969112,
        2130969485,
        2130969521,
        2130969524,
        2130969535,
        2130969682,
        2130969697
    };

    /**
     * Seven ids at positions 0 to 6. 2130969518 at position 4 and 2130969544 at position 6 also
     * appear in attrIdList16, but at positions 1 and 2 there.
     */
    public static final int[] attrIdList6 = {
        2130968746,
        2130968766,
        2130968767,
        2130968768,
        2130969518,
        2130969542,
        2130969544
    };

    /**
     * Two ids, named by attrIdList7Index0 and attrIdList7Index1.
     */
    public static final int[] attrIdList7 = {
        2130968785,
        2130968788
    };

    /**
     * Three ids. Its first entry differs from the single entry of attrIdList26, but its second,
     * 2130969316, is that same id.
     */
    public static final int[] attrIdList8 = {
        2130968786,
        2130969316,
        2130969519
    };

    /**
     * Two ids. attrIdList11 holds only the first of them, 2130968674, at its position 0.
     */
    public static final int[] attrIdList9 = {
        2130968674,
        2130968675
    };

    /**
     * Seventeen ids, starting with 16842766, which is also the first entry of attrIdList34. The
     * same value can sit at different positions in other lists, so a position constant is only
     * valid for its own list.
     */
    public static final int[] attrIdList10 = {
        16842766,
        2130968662,
        2130968663,
        2130968688,
        2130968975,
        2130968991,
        2130969024,
        2130969025,
        2130969094,
        2130969105,
        2130969330,
        2130969456,
        2130969485,
        2130969521,
        2130969524,
        2130969535,
        2130969769
    };

    /**
     * A single id, so attrIdList11Index0 is its only position.
     */
    public static final int[] attrIdList11 = {
        2130968674
    };

    /**
     * Two ids at positions 0 and 1.
     */
    public static final int[] attrIdList12 = {
        2130969160,
        2130969265
    };

    /**
     * Three ids, two small and one large, named by attrIdList13Index0 to attrIdList13Index2.
     */
    public static final int[] attrIdList13 = {
        16843017,
        16843264,
        2130969079
    };

    /**
     * A single id, reached only through attrIdList14Index0.
     */
    public static final int[] attrIdList14 = {
        16843296
    };

    /**
     * Twenty-one ids. Positions 1 to 4 hold 16843191 to 16843194, the same four ids that open
     * attrIdList18 at positions 0 to 3.
     */
    public static final int[] attrIdList15 = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968662,
        2130968663,
        2130968881,
        2130968975,
        2130969106,
        2130969108,
        2130969109,
        2130969110,
        2130969113,
        2130969114,
        2130969485,
        2130969521,
        2130969524,
        2130969577,
        2130969578
    };

    /**
     * Three ids. Only the first, 2130968745, is absent from attrIdList6.
     */
    public static final int[] attrIdList16 = {
        2130968745,
        2130969518,
        2130969544
    };

    /**
     * Ten ascending ids. Positions 1 to 4 are consecutive values, 2130968917 to 2130968920.
     */
    public static final int[] attrIdList17 = {
        16843277,
        2130968917,
        2130968918,
        2130968919,
        2130968920,
        2130969390,
        2130969469,
        2130969801,
        2130969802,
        2130969803
    };

    /**
     * Ten ids. It shares 16843191 to 16843194 with attrIdList15, but one position lower:
     * attrIdList18Index0 and attrIdList15Index1 both point at 16843191.
     */
    public static final int[] attrIdList18 = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969141,
        2130969153,
        2130969154,
        2130969161,
        2130969162,
        2130969166
    };

    /**
     * Holds the same two values as attrIdList20 but is a separate array object. The two compare
     * unequal with == and equal with Arrays.equals, and writing an element of one leaves the other
     * unchanged.
     */
    public static final int[] attrIdList19 = {
        2130968719,
        2130969770
    };

    /**
     * Same contents as attrIdList19, named through attrIdList20Index0 and attrIdList20Index1.
     */
    public static final int[] attrIdList20 = {
        2130968719,
        2130969770
    };

    /**
     * Holds exactly the pair 2130969521 and 2130969524, which also appear together in several of
     * the larger lists.
     */
    public static final int[] attrIdList21 = {
        2130969521,
        2130969524
    };

    /**
     * Differs from attrIdList23 only at position 0. Positions 1 and 2 hold the same ids in both
     * lists.
     */
    public static final int[] attrIdList22 = {
        16843958,
        16844159,
        2130969264
    };

    /**
     * Position 0 holds 16842804, which is also the first entry of attrIdList5 and attrIdList35.
     */
    public static final int[] attrIdList23 = {
        16842804,
        16844159,
        2130969264
    };

    /**
     * Three ids at positions 0 to 2.
     */
    public static final int[] attrIdList24 = {
        2130969383,
        2130969586,
        2130969723
    };

    /**
     * Thirty-four ids. The first four are small values, so the large ids start at position 4 with
     * 2130968691, which is what attrIdList25Index4 names.
     */
    public static final int[] attrIdList25 = {
        16842931,
        16842964,
        16842973,
        16843039,
        2130968691,
        2130968945,
        2130968946,
        2130968964,
        2130968975,
        2130969087,
        2130969140,
        2130969142,
        2130969144,
        2130969145,
        2130969146,
        2130969147,
        2130969153,
        2130969154,
        2130969155,
        2130969156,
        2130969157,
        2130969158,
        2130969159,
        2130969163,
        2130969166,
        2130969167,
        2130969336,
        2130969521,
        2130969524,
        2130969580,
        2130969581,
        2130969582,
        2130969583,
        2130969744
    };

    /**
     * A single id, also found at position 1 of attrIdList8.
     */
    public static final int[] attrIdList26 = {
        2130969316
    };

    /**
     * A single id, named by attrIdList27Index0.
     */
    public static final int[] attrIdList27 = {
        2130969134
    };

    /**
     * A single id, named by attrIdList28Index0.
     */
    public static final int[] attrIdList28 = {
        2130968681
    };

    /**
     * Ten ids in two consecutive runs, 2130968876 to 2130968880 and 2130968882 to 2130968886. So
     * position 5 holds 2130968882, not 2130968881.
     */
    public static final int[] attrIdList29 = {
        2130968876,
        2130968877,
        2130968878,
        2130968879,
        2130968880,
        2130968882,
        2130968883,
        2130968884,
        2130968885,
        2130968886
    };

    /**
     * Eight ids, starting with 16843039, which also opens attrIdList4 and sits at position 2 of
     * attrIdList34.
     */
    public static final int[] attrIdList30 = {
        16843039,
        2130968612,
        2130968637,
        2130968659,
        2130968662,
        2130968663,
        2130968975,
        2130969326
    };

    /**
     * Twenty-six ids. Positions 0 to 21 hold 2130969605 to 2130969626 in steps of one, then
     * 2130969628 at position 22 and 2130969630 to 2130969632 at positions 23 to 25. A position
     * cannot be computed as id minus 2130969605 past position 21.
     */
    public static final int[] attrIdList31 = {
        2130969605,
        2130969606,
        2130969607,
        2130969608,
        2130969609,
        2130969610,
        2130969611,
        2130969612,
        2130969613,
        2130969614,
        2130969615,
        2130969616,
        2130969617,
        2130969618,
        2130969619,
        2130969620,
        2130969621,
        2130969622,
        2130969623,
        2130969624,
        2130969625,
        2130969626,
        2130969628,
        2130969630,
        2130969631,
        2130969632
    };

    /**
     * Sixteen ids: twelve small ones at positions 0 to 11, then four large ones at positions 12 to
     * 15.
     */
    public static final int[] attrIdList32 = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969067,
        2130969076,
        2130969637,
        2130969692
    };

    /**
     * A single id, named by attrIdList33Index0.
     */
    public static final int[] attrIdList33 = {
        2130969687
    };

    /**
     * Sixty-five ids, the longest list, so its constants run up to attrIdList34Index64, which
     * names 2130969592. Inserting an id early in this list shifts up to sixty-four constants.
     */
    public static final int[] attrIdList34 = {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        2130968695,
        2130968696,
        2130968697,
        2130968698,
        2130968699,
        2130968700,
        2130968701,
        2130968702,
        2130968703,
        2130968704,
        2130968705,
        2130968887,
        2130968888,
        2130968889,
        2130968890,
        2130968891,
        2130968892,
        2130968983,
        2130968984,
        2130968985,
        2130968986,
        2130968987,
        2130968988,
        2130968994,
        2130968995,
        2130968996,
        2130968997,
        2130968998,
        2130968999,
        2130969000,
        2130969003,
        2130969089,
        2130969090,
        2130969091,
        2130969092,
        2130969097,
        2130969098,
        2130969099,
        2130969100,
        2130969416,
        2130969417,
        2130969418,
        2130969419,
        2130969420,
        2130969432,
        2130969433,
        2130969434,
        2130969451,
        2130969452,
        2130969453,
        2130969521,
        2130969524,
        2130969563,
        2130969564,
        2130969565,
        2130969566,
        2130969567,
        2130969590,
        2130969591,
        2130969592
    };

    /**
     * Three ids at positions 0 to 2. The two large ones, 2130968989 and 2130968990, are
     * consecutive values.
     */
    public static final int[] attrIdList35 = {
        16842804,
        2130968989,
        2130968990
    };
}
