/*
 * Static lookup data with no behaviour: int arrays of ids, each a fixed ordered list, and int
 * constants that give positions within such arrays. The class is abstract and declares no methods,
 * so it cannot be instantiated and is used only through its static fields. Nothing here says which
 * constant goes with which array; a constant's value means a position only relative to the array
 * it is used with, and it must be below that array's length. The constants are compile-time
 * constants, so javac copies their values into the classes that read them, and those reads do not
 * trigger initialization of this class. The arrays, by contrast, are created once when the class
 * is initialized, and every reader then shares the same array objects.
 */
package app.resources;

/**
 * Styleable attribute id arrays and the index constants into them.
 */
public abstract class ResourceIds {
    /**
     * Twenty-nine ids in ascending numeric order, so valid positions run 0 to 28, and a read at 29
     * or above throws ArrayIndexOutOfBoundsException. A position depends on this exact ordering:
     * inserting an id near the front shifts every later entry by one, so any index used with this
     * array would then read a different id.
     */
    public final static int[] ATTRS_a = {
            2130968655, 2130968662, 2130968663, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909,
            2130968910, 2130968951, 2130968974, 2130968975, 2130969010, 2130969136, 2130969144, 2130969150,
            2130969151, 2130969155, 2130969179, 2130969202, 2130969363, 2130969497, 2130969556, 2130969564,
            2130969565, 2130969702, 2130969706, 2130969846, 2130969860
    };
    /**
     * One element, so 0 is the only valid position. The same value is also the first entry of
     * ATTRS_f2, ATTRS_l5 and ATTRS_M2, so index 0 reads it from each of those as well.
     */
    public final static int[] ATTRS_b = {
            16842931
    };
    /**
     * Single-entry array whose value also sits at index 0 of ATTRS_N0 and at index 11 of ATTRS_a2.
     * A shared id therefore does not mean a shared position.
     */
    public final static int[] ATTRS_c = {
            16843071
    };
    /**
     * Zero-length array: there is no valid index, any element read throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs zero times. The new int[]{} form
     * builds the same empty array as a bare {} initializer.
     */
    public final static int[] ATTRS_d = new int[]{
    };
    /**
     * Six ids, and five of them (all but the one at index 2) also occur in ATTRS_a, at other
     * positions. For example, the value at index 3 here sits at index 13 in ATTRS_a, so an index
     * chosen for one of these arrays cannot be reused for the other.
     */
    public final static int[] ATTRS_e = {
            2130968655, 2130968662, 2130968819, 2130969136, 2130969706, 2130969860
    };
    public final static int[] ATTRS_f = {
            2130969039, 2130969186
    };
    /**
     * Six ids at positions 0 to 5. ATTRS_j6 further down holds the same six values in the same
     * order but is a separate array object. Comparing the two with == gives false while
     * java.util.Arrays.equals gives true, and writing an element of one is not seen through the
     * other.
     */
    public final static int[] ATTRS_h = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Eight entries in ascending order: one low value at index 0 followed by seven larger ones, so
     * positions 0 to 7 are valid. That index-0 value also ends up at index 1 of ATTRS_n8.
     */
    public final static int[] ATTRS_g = {
            16842994, 2130968732, 2130968735, 2130969352, 2130969353, 2130969492, 2130969637, 2130969645
    };
    /**
     * Two ids. The second, 16843161, is also the first entry of ATTRS_j and the only entry of
     * ATTRS_k6, so it is read at index 1 here but at index 0 there.
     */
    public final static int[] ATTRS_i = {
            16842960, 16843161
    };
    public final static int[] ATTRS_j = {
            16843161, 16843849, 16843850, 16843851
    };
    /**
     * Nine entries at positions 0 to 8. The value at index 3 is also at index 12 of ATTRS_a, is
     * the lone element of ATTRS_i2, and recurs in several later arrays at yet other positions.
     */
    public final static int[] ATTRS_k = {
            16842964, 16843919, 16844096, 2130969010, 2130969040, 2130969341, 2130969342, 2130969343,
            2130969691
    };
    /**
     * Starts the run ID_G through ID_g0 (ID_a0 to ID_g0 are declared further down), which holds
     * the consecutive positions 0 to 26. Each is a static final int with a literal initializer, so
     * javac inlines the value into every class that reads it, and a changed number here reaches
     * those classes only after they are recompiled.
     */
    public final static int ID_G = 0;
    public final static int ID_H = 1;
    public final static int ID_I = 2;
    public final static int ID_J = 3;
    public final static int ID_K = 4;
    public final static int ID_L = 5;
    public final static int ID_M = 6;
    public final static int ID_N = 7;
    public final static int ID_O = 8;
    /**
     * Constants are listed in mixed order rather than grouped by value, and this line begins a
     * separate run, ID_O4 to ID_S4, for positions 0 to 4. Equal values in different constants,
     * such as 0 in ID_G, ID_O4 and ID_U4, do not name the same entry, because the value means
     * something only together with the array it indexes.
     */
    public final static int ID_O4 = 0;
    public final static int ID_P = 9;
    public final static int ID_P4 = 1;
    public final static int ID_Q = 10;
    public final static int ID_Q4 = 2;
    public final static int ID_R = 11;
    public final static int ID_R4 = 3;
    public final static int ID_S = 12;
    public final static int ID_S4 = 4;
    public final static int ID_T = 13;
    public final static int ID_U = 14;
    /**
     * Another short run, ID_U4 to ID_Z4, for positions 0 to 5. Its top value needs an array of at
     * least six entries, and ATTRS_h and ATTRS_e are exactly that long.
     */
    public final static int ID_U4 = 0;
    public final static int ID_V = 15;
    public final static int ID_V4 = 1;
    public final static int ID_W = 16;
    public final static int ID_W4 = 2;
    public final static int ID_X = 17;
    public final static int ID_X4 = 3;
    public final static int ID_Y = 18;
    public final static int ID_Y4 = 4;
    public final static int ID_Z = 19;
    public final static int ID_Z4 = 5;
    /**
     * ID_a0 (20) and ID_A0 (12, declared near the end) differ only in letter case. Java treats
     * them as unrelated names, so using the wrong one compiles without complaint and reads a
     * different position.
     */
    public final static int ID_a0 = 20;
    /**
     * First of the run ID_a1 through ID_z1, which continues through ID_A1 to ID_F1 and covers
     * positions from 9 up to 41. Index 41 needs an array of at least 42 entries; ATTRS_R0 has
     * exactly 42, and the larger arrays have more.
     */
    public final static int ID_a1 = 9;
    public final static int ID_A1 = 35;
    public final static int ID_a3 = 0;
    public final static int ID_a4 = 4;
    public final static int ID_A4 = 1;
    public final static int ID_a5 = 6;
    public final static int ID_a6 = 3;
    public final static int ID_A6 = 9;
    public final static int ID_a7 = 19;
    /**
     * ID_A7 (45) continues where the lowercase run ID_a7 to ID_z7 (19 to 44) ends, and the
     * uppercase run then climbs through ID_Z7 to ID_a8.
     */
    public final static int ID_A7 = 45;
    /**
     * At 73, this is the largest index constant in the class. ATTRS_G6 has exactly 74 entries, so
     * 73 is its last valid position. Against any shorter array, such as ATTRS_R0 with 42 entries,
     * this index throws ArrayIndexOutOfBoundsException.
     */
    public final static int ID_a8 = 73;
    public final static int ID_b0 = 21;
    public final static int ID_b1 = 10;
    public final static int ID_B1 = 36;
    public final static int ID_b3 = 1;
    public final static int ID_b4 = 6;
    public final static int ID_B4 = 2;
    public final static int ID_b5 = 7;
    public final static int ID_b6 = 4;
    public final static int ID_B6 = 10;
    public final static int ID_b7 = 20;
    public final static int ID_B7 = 46;
    public final static int ID_c0 = 22;
    public final static int ID_c1 = 11;
    public final static int ID_C1 = 37;
    public final static int ID_c3 = 2;
    public final static int ID_c4 = 7;
    public final static int ID_C4 = 3;
    public final static int ID_c5 = 8;
    public final static int ID_c6 = 5;
    public final static int ID_C6 = 12;
    public final static int ID_c7 = 21;
    public final static int ID_C7 = 47;
    /**
     * ID_c8 to ID_e8 form a three-position run, 0 to 2. It stays in range for any array of at
     * least three entries, such as ATTRS_v or ATTRS_b8, and fails on the one-element arrays.
     */
    public final static int ID_c8 = 0;
    public final static int ID_d0 = 23;
    public final static int ID_D0 = 15;
    public final static int ID_d1 = 12;
    public final static int ID_D1 = 39;
    public final static int ID_d3 = 3;
    public final static int ID_d4 = 8;
    public final static int ID_D4 = 4;
    /**
     * ID_D5 through ID_M5 give positions 0 to 9. The highest needs ten entries, which ATTRS_I4 and
     * ATTRS_C5 each have exactly.
     */
    public final static int ID_D5 = 0;
    public final static int ID_d5 = 9;
    public final static int ID_d6 = 6;
    public final static int ID_D6 = 14;
    public final static int ID_d7 = 22;
    public final static int ID_D7 = 48;
    public final static int ID_d8 = 1;
    public final static int ID_e0 = 24;
    public final static int ID_e1 = 13;
    public final static int ID_E1 = 40;
    public final static int ID_e3 = 4;
    public final static int ID_E3 = 5;
    public final static int ID_e4 = 9;
    public final static int ID_e5 = 10;
    public final static int ID_E5 = 1;
    public final static int ID_e6 = 7;
    public final static int ID_E7 = 49;
    public final static int ID_e8 = 2;
    public final static int ID_f0 = 25;
    public final static int ID_F0 = 17;
    public final static int ID_f1 = 14;
    public final static int ID_F1 = 41;
    public final static int ID_F3 = 7;
    public final static int ID_f4 = 10;
    public final static int ID_f5 = 11;
    public final static int ID_F5 = 2;
    public final static int ID_f6 = 8;
    public final static int ID_F6 = 0;
    public final static int ID_f7 = 24;
    public final static int ID_F7 = 50;
    public final static int ID_g0 = 26;
    public final static int ID_G0 = 18;
    public final static int ID_g1 = 15;
    public final static int ID_g3 = 6;
    public final static int ID_G3 = 8;
    public final static int ID_g5 = 12;
    public final static int ID_G5 = 3;
    public final static int ID_g6 = 9;
    public final static int ID_g7 = 25;
    public final static int ID_G7 = 51;
    public final static int ID_h1 = 16;
    public final static int ID_h3 = 7;
    public final static int ID_H3 = 9;
    public final static int ID_h5 = 13;
    public final static int ID_H5 = 4;
    public final static int ID_h7 = 26;
    public final static int ID_H7 = 52;
    public final static int ID_i1 = 17;
    public final static int ID_I1 = 1;
    public final static int ID_i3 = 8;
    public final static int ID_I3 = 10;
    public final static int ID_I0 = 20;
    public final static int ID_i5 = 14;
    public final static int ID_I5 = 5;
    public final static int ID_i7 = 27;
    public final static int ID_I7 = 53;
    public final static int ID_j1 = 18;
    public final static int ID_J1 = 2;
    public final static int ID_j3 = 9;
    public final static int ID_J5 = 6;
    public final static int ID_j5 = 15;
    public final static int ID_j7 = 28;
    public final static int ID_J7 = 54;
    /**
     * Part of the run from ID_H6 (declared near the end) through ID_Z6, positions 0 to 18. Its
     * highest member needs an array of 19 or more entries.
     */
    public final static int ID_I6 = 1;
    public final static int ID_J0 = 21;
    public final static int ID_K0 = 23;
    public final static int ID_K5 = 7;
    public final static int ID_k0 = 0;
    public final static int ID_k1 = 19;
    public final static int ID_K1 = 3;
    public final static int ID_K6 = 3;
    public final static int ID_k3 = 10;
    public final static int ID_K3 = 0;
    public final static int ID_k4 = 1;
    public final static int ID_k7 = 29;
    public final static int ID_K7 = 55;
    public final static int ID_L6 = 4;
    /**
     * The single-letter run ID_l to ID_t covers positions 0 to 8, while ID_w, ID_x and ID_y start
     * again from 0. The names do not give the order of values, so each value has to be checked
     * where it is declared.
     */
    public final static int ID_l = 0;
    public final static int ID_l0 = 1;
    public final static int ID_l1 = 20;
    public final static int ID_L1 = 4;
    public final static int ID_l2 = 0;
    public final static int ID_l3 = 11;
    public final static int ID_L3 = 1;
    public final static int ID_L5 = 8;
    public final static int ID_l7 = 30;
    public final static int ID_L7 = 56;
    public final static int ID_M1 = 5;
    public final static int ID_m = 1;
    public final static int ID_m0 = 2;
    public final static int ID_M6 = 5;
    public final static int ID_m1 = 21;
    public final static int ID_M3 = 2;
    public final static int ID_m3 = 12;
    public final static int ID_m4 = 0;
    public final static int ID_M5 = 9;
    public final static int ID_m7 = 31;
    public final static int ID_M7 = 57;
    public final static int ID_m2 = 1;
    public final static int ID_N6 = 6;
    public final static int ID_n = 2;
    public final static int ID_n1 = 22;
    public final static int ID_N3 = 3;
    public final static int ID_n3 = 13;
    public final static int ID_N1 = 6;
    public final static int ID_n4 = 1;
    public final static int ID_n7 = 32;
    public final static int ID_N7 = 58;
    public final static int ID_O3 = 4;
    public final static int ID_o = 3;
    /**
     * ID_o0 through ID_z0 count up from 0, and the run carries on through ID_A0 to ID_K0, declared
     * elsewhere in the list. Its top value, 23, needs an array of at least 24 entries, such as
     * ATTRS_n0.
     */
    public final static int ID_o0 = 0;
    public final static int ID_O6 = 7;
    public final static int ID_o1 = 23;
    public final static int ID_o3 = 14;
    public final static int ID_o7 = 33;
    public final static int ID_O7 = 59;
    public final static int ID_p = 4;
    public final static int ID_p0 = 1;
    public final static int ID_P5 = 2;
    public final static int ID_p1 = 24;
    public final static int ID_p2 = 0;
    public final static int ID_p3 = 15;
    public final static int ID_P3 = 5;
    public final static int ID_p7 = 34;
    public final static int ID_P6 = 8;
    public final static int ID_P7 = 60;
    public final static int ID_q = 5;
    public final static int ID_q0 = 2;
    public final static int ID_q1 = 25;
    public final static int ID_q3 = 16;
    public final static int ID_q4 = 0;
    public final static int ID_Q3 = 6;
    public final static int ID_Q5 = 3;
    public final static int ID_Q7 = 61;
    public final static int ID_q7 = 35;
    public final static int ID_R5 = 4;
    public final static int ID_R6 = 10;
    public final static int ID_r = 6;
    public final static int ID_r0 = 3;
    public final static int ID_R7 = 64;
    public final static int ID_r1 = 26;
    public final static int ID_r2 = 0;
    public final static int ID_r3 = 19;
    public final static int ID_r4 = 1;
    public final static int ID_S6 = 11;
    /**
     * ID_r6 to ID_z6 are positions 0 to 8, while ID_R6 is 10. Case alone separates these unrelated
     * values, just as it does for ID_a0 and ID_A0.
     */
    public final static int ID_r6 = 0;
    public final static int ID_r7 = 36;
    public final static int ID_S7 = 65;
    public final static int ID_S0 = 0;
    public final static int ID_s0 = 4;
    public final static int ID_s = 7;
    public final static int ID_s1 = 27;
    public final static int ID_S3 = 8;
    public final static int ID_S2 = 0;
    public final static int ID_s2 = 1;
    public final static int ID_s3 = 20;
    public final static int ID_s5 = 0;
    public final static int ID_s4 = 2;
    public final static int ID_s6 = 1;
    public final static int ID_s7 = 37;
    public final static int ID_T0 = 1;
    public final static int ID_t0 = 5;
    public final static int ID_t = 8;
    public final static int ID_t1 = 28;
    public final static int ID_T1 = 0;
    public final static int ID_t7 = 38;
    public final static int ID_T2 = 1;
    public final static int ID_T3 = 9;
    public final static int ID_t3 = 21;
    public final static int ID_T5 = 6;
    public final static int ID_t6 = 2;
    public final static int ID_T6 = 12;
    public final static int ID_T7 = 66;
    public final static int ID_U0 = 3;
    public final static int ID_u0 = 6;
    public final static int ID_U1 = 1;
    public final static int ID_u1 = 29;
    public final static int ID_U2 = 2;
    public final static int ID_u4 = 0;
    public final static int ID_U6 = 13;
    public final static int ID_U7 = 67;
    public final static int ID_u7 = 39;
    public final static int ID_v0 = 7;
    public final static int ID_V0 = 4;
    public final static int ID_v4 = 1;
    public final static int ID_V1 = 2;
    public final static int ID_v7 = 40;
    public final static int ID_v6 = 4;
    public final static int ID_V2 = 3;
    public final static int ID_v3 = 0;
    public final static int ID_V6 = 14;
    public final static int ID_V7 = 68;
    public final static int ID_W0 = 5;
    public final static int ID_W2 = 4;
    public final static int ID_w0 = 8;
    public final static int ID_w5 = 0;
    public final static int ID_W3 = 0;
    public final static int ID_w1 = 31;
    public final static int ID_w3 = 1;
    public final static int ID_w = 0;
    public final static int ID_w4 = 2;
    public final static int ID_w2 = 0;
    public final static int ID_W6 = 15;
    public final static int ID_w6 = 5;
    public final static int ID_w7 = 41;
    public final static int ID_W7 = 69;
    public final static int ID_x6 = 6;
    public final static int ID_X5 = 0;
    public final static int ID_x0 = 9;
    public final static int ID_x3 = 2;
    public final static int ID_x = 1;
    public final static int ID_X3 = 1;
    public final static int ID_x1 = 32;
    public final static int ID_X2 = 5;
    public final static int ID_x7 = 42;
    public final static int ID_X0 = 6;
    public final static int ID_x2 = 1;
    public final static int ID_X7 = 70;
    public final static int ID_X6 = 16;
    public final static int ID_Y6 = 17;
    public final static int ID_Y5 = 1;
    public final static int ID_y0 = 10;
    public final static int ID_y7 = 43;
    public final static int ID_Y2 = 6;
    public final static int ID_y3 = 3;
    public final static int ID_Y3 = 2;
    public final static int ID_Y0 = 7;
    public final static int ID_y2 = 2;
    public final static int ID_y = 2;
    public final static int ID_y1 = 33;
    public final static int ID_z0 = 11;
    public final static int ID_z1 = 34;
    public final static int ID_Y7 = 71;
    public final static int ID_z4 = 0;
    public final static int ID_Z5 = 2;
    public final static int ID_Z3 = 3;
    public final static int ID_z5 = 0;
    public final static int ID_z7 = 44;
    public final static int ID_Z0 = 8;
    public final static int ID_Z7 = 72;
    public final static int ID_z6 = 8;
    public final static int ID_Z6 = 18;
    /**
     * From here to the last constant, declarations complete runs begun above; for example, ID_A0
     * to ID_E0 fill 12 to 16 between ID_z0 (11) and ID_F0 (17). Declaration order has no effect,
     * because each value is a literal and none refers to another constant.
     */
    public final static int ID_A0 = 12;
    public final static int ID_A3 = 1;
    public final static int ID_B0 = 13;
    public final static int ID_B3 = 2;
    public final static int ID_C0 = 14;
    public final static int ID_C3 = 3;
    public final static int ID_D3 = 4;
    public final static int ID_E0 = 16;
    public final static int ID_H0 = 19;
    public final static int ID_H1 = 0;
    public final static int ID_H6 = 0;
    public final static int ID_J6 = 2;
    public final static int ID_P0 = 0;
    public final static int ID_Q1 = 0;
    public final static int ID_Q6 = 9;
    public final static int ID_R1 = 1;
    public final static int ID_R3 = 7;
    public final static int ID_S5 = 5;
    public final static int ID_f3 = 5;
    public final static int ID_j4 = 0;
    public final static int ID_u6 = 3;
    /**
     * ID_v1 fills position 30, between ID_u1 (29) and ID_w1 (31), in the run that ends at ID_F1.
     */
    public final static int ID_v1 = 30;
    public final static int ID_y6 = 7;
    /**
     * The array fields resume here, after the index constants. The place of a field in the class
     * does not affect any position; positions come only from the order of values inside each
     * initializer.
     */
    public final static int[] ATTRS_u = {
            2130969682, 2130969683, 2130969687, 2130969688
    };
    public final static int[] ATTRS_v = {
            2130969336, 2130969337, 2130969338
    };
    /**
     * A second zero-length array alongside ATTRS_d. The two are distinct objects even though both
     * are empty, and an indexed read of either fails at index 0.
     */
    public final static int[] ATTRS_z = new int[]{
    };
    public final static int[] ATTRS_A = {
            16843033, 2130969670, 2130969843, 2130969844
    };
    public final static int[] ATTRS_B = {
            16843074, 2130969837, 2130969838, 2130969839
    };
    /**
     * Seven entries. Index 0 holds 16842804, which is also index 0 of ATTRS_D, ATTRS_R0, ATTRS_A5,
     * ATTRS_B5, ATTRS_g8, ATTRS_b8 and ATTRS_t4.
     */
    public final static int[] ATTRS_C = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * Twenty-two entries at positions 0 to 21. The values at indices 16, 17, 20 and 21 also make
     * up indices 12 to 15 of ATTRS_q6, so the same ids are read at different indices in the two
     * arrays.
     */
    public final static int[] ATTRS_D = {
            16842804, 2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130968990, 2130968991,
            2130968992, 2130968993, 2130968995, 2130968996, 2130968997, 2130968998, 2130969014, 2130969075,
            2130969113, 2130969122, 2130969255, 2130969345, 2130969751, 2130969807
    };
    /**
     * 127 entries in ascending order, at positions 0 to 126. No index constant in this class is
     * larger than 73, so none of them addresses positions 74 to 126.
     */
    public final static int[] ATTRS_E = {
            16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968617, 2130968620, 2130968621, 2130968622, 2130968623, 2130968646,
            2130968703, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968737, 2130968738,
            2130968765, 2130968776, 2130968832, 2130968833, 2130968834, 2130968836, 2130968837, 2130968838,
            2130968839, 2130968865, 2130968867, 2130968889, 2130968920, 2130968971, 2130968972, 2130968973,
            2130968980, 2130968985, 2130969003, 2130969004, 2130969007, 2130969008, 2130969009, 2130969150,
            2130969168, 2130969348, 2130969349, 2130969350, 2130969351, 2130969354, 2130969355, 2130969356,
            2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969527, 2130969528,
            2130969529, 2130969555, 2130969557, 2130969572, 2130969574, 2130969575, 2130969576, 2130969604,
            2130969607, 2130969608, 2130969609, 2130969655, 2130969656, 2130969714, 2130969774, 2130969776,
            2130969777, 2130969778, 2130969780, 2130969781, 2130969782, 2130969783, 2130969795, 2130969796,
            2130969863, 2130969864, 2130969866, 2130969867, 2130969906, 2130969920, 2130969921, 2130969922,
            2130969923, 2130969924, 2130969925, 2130969926, 2130969927, 2130969928, 2130969929
    };
    /**
     * Twenty-seven entries, so index 26 is the last valid one and 27 throws.
     */
    public final static int[] ATTRS_F = {
            2130968644, 2130968656, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968672,
            2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680,
            2130968681, 2130968682, 2130969152, 2130969153, 2130969254, 2130969421, 2130969426, 2130969504,
            2130969506, 2130969904, 2130969905
    };
    public final static int[] ATTRS_h0 = {
            16843065, 2130969141, 2130969180, 2130969185, 2130969436, 2130969626, 2130969628, 2130969875,
            2130969878, 2130969885
    };
    public final static int[] ATTRS_i0 = {
            2130968619, 2130968664, 2130969010, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062,
            2130969063, 2130969064, 2130969145, 2130969431, 2130969496, 2130969519, 2130969521, 2130969522,
            2130969586
    };
    public final static int[] ATTRS_j0 = {
            16843072, 2130968895, 2130969196, 2130969613, 2130969621
    };
    /**
     * Twenty-four entries at positions 0 to 23. The two values of ATTRS_l4 sit here at indices 21
     * and 22, and all but one value of ATTRS_E2 also appear here.
     */
    public final static int[] ATTRS_n0 = {
            16843039, 16843040, 16843840, 2130968664, 2130968689, 2130968690, 2130968691, 2130968692,
            2130968693, 2130968695, 2130968696, 2130968697, 2130968698, 2130969129, 2130969368, 2130969369,
            2130969370, 2130969519, 2130969521, 2130969522, 2130969526, 2130969613, 2130969621, 2130969625
    };
    public final static int[] ATTRS_L0 = {
            2130968626
    };
    public final static int[] ATTRS_M0 = {
            2130969571, 2130969624
    };
    /**
     * Thirteen entries. Index 0 is the lone value of ATTRS_c, and index 1 equals index 0 of
     * ATTRS_j0. The last five values also occur in ATTRS_N5, which has two other values between
     * them, so they land at different indices there.
     */
    public final static int[] ATTRS_N0 = {
            16843071, 16843072, 2130968741, 2130968742, 2130968743, 2130968745, 2130968746, 2130968747,
            2130968911, 2130968912, 2130968914, 2130968915, 2130968917
    };
    public final static int[] ATTRS_O0 = {
            2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756,
            2130968757, 2130968758, 2130968759
    };
    public final static int[] ATTRS_Q0 = {
            16843016, 2130968762, 2130968763, 2130968764
    };
    /**
     * Forty-two entries at positions 0 to 41. Index constants such as ID_A7 (45) and above fall
     * outside it and would throw here.
     */
    public final static int[] ATTRS_R0 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968768, 2130968769,
            2130968773, 2130968774, 2130968777, 2130968778, 2130968779, 2130968781, 2130968782, 2130968783,
            2130968784, 2130968785, 2130968786, 2130968787, 2130968792, 2130968793, 2130968794, 2130968796,
            2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130969026,
            2130969142, 2130969156, 2130969160, 2130969589, 2130969613, 2130969621, 2130969634, 2130969797,
            2130969812
    };
    public final static int[] ATTRS_G1 = {
            2130968767, 2130968788, 2130968789, 2130968790, 2130969610, 2130969646, 2130969647
    };
    public final static int[] ATTRS_O1 = {
            2130969181, 2130969183, 2130969184
    };
    public final static int[] ATTRS_P1 = {
            2130968808, 2130968811
    };
    public final static int[] ATTRS_S1 = {
            2130968809, 2130969399, 2130969611
    };
    /**
     * Twenty-four entries. The value at index 18 also appears in ATTRS_a at index 27 and in
     * ATTRS_f8 at index 21.
     */
    public final static int[] ATTRS_W1 = {
            2130968823, 2130968824, 2130968825, 2130968918, 2130969042, 2130969043, 2130969044, 2130969045,
            2130969046, 2130969047, 2130969048, 2130969049, 2130969057, 2130969124, 2130969425, 2130969598,
            2130969600, 2130969692, 2130969846, 2130969848, 2130969849, 2130969856, 2130969859, 2130969862
    };
    public final static int[] ATTRS_X1 = {
            2130969266, 2130969267
    };
    /**
     * Five entries. The first is also index 0 of ATTRS_C2 and index 2 of ATTRS_N4.
     */
    public final static int[] ATTRS_Y1 = {
            16843173, 16843551, 16844359, 2130968627, 2130969250
    };
    /**
     * Four entries. ATTRS_V3 starts with the same three values but not the fourth, and it has
     * other values between them. So the two arrays share ids without one being a prefix of the
     * other.
     */
    public final static int[] ATTRS_Z1 = {
            16843015, 2130968729, 2130968739, 2130968740
    };
    /**
     * More than a hundred entries in ascending order. Long stretches of these values recur in
     * ATTRS_b2, ATTRS_d2 and ATTRS_K2, but each of those arrays has some values added or left out,
     * so an index valid here generally names a different id there.
     */
    public final static int[] ATTRS_a2 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968634,
            2130968684, 2130968685, 2130968686, 2130968761, 2130968900, 2130968901, 2130968989, 2130969093,
            2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101,
            2130969102, 2130969103, 2130969104, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110,
            2130969111, 2130969132, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
            2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281,
            2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289,
            2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297,
            2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
            2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
            2130969315, 2130969316, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325,
            2130969326, 2130969329, 2130969340, 2130969486, 2130969487, 2130969535, 2130969542, 2130969548,
            2130969566, 2130969567, 2130969568, 2130969888, 2130969890, 2130969892, 2130969911
    };
    /**
     * Shares much of its content with ATTRS_a2 but has extra low values near the start, such as
     * 16842965 to 16842969 at indices 1 to 5. From there on, its positions do not line up with
     * ATTRS_a2.
     */
    public final static int[] ATTRS_b2 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968684, 2130968685, 2130968686,
            2130968761, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968897, 2130968900,
            2130968901, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099,
            2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969107, 2130969108,
            2130969109, 2130969110, 2130969111, 2130969132, 2130969259, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278,
            2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286,
            2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294,
            2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
            2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
            2130969311, 2130969312, 2130969313, 2130969315, 2130969316, 2130969320, 2130969321, 2130969322,
            2130969323, 2130969324, 2130969325, 2130969326, 2130969329, 2130969334, 2130969340
    };
    public final static int[] ATTRS_c2 = {
            2130968903, 2130969547
    };
    /**
     * Indices 13 and 14 hold two values that ATTRS_a2 lacks, so from index 13 onward the two
     * arrays no longer line up. For example, index 13 is 16843189 here but 16843551 in ATTRS_a2.
     */
    public final static int[] ATTRS_d2 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968631, 2130968634, 2130968684, 2130968685, 2130968686, 2130968761, 2130968896, 2130968900,
            2130968901, 2130968969, 2130968989, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
            2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
            2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969132, 2130969268, 2130969269,
            2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
            2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
            2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294,
            2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
            2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969310, 2130969311,
            2130969312, 2130969313, 2130969315, 2130969316, 2130969320, 2130969321, 2130969322, 2130969323,
            2130969324, 2130969325, 2130969326, 2130969329, 2130969340, 2130969486, 2130969487, 2130969535,
            2130969542, 2130969548, 2130969568, 2130969890, 2130969892
    };
    public final static int[] ATTRS_e2 = {
            2130969225, 2130969690
    };
    public final static int[] ATTRS_f2 = {
            16842931, 2130969263, 2130969264, 2130969265, 2130969314, 2130969327, 2130969328
    };
    public final static int[] ATTRS_g2 = {
            2130968643, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968952,
            2130968953, 2130968954, 2130969433
    };
    public final static int[] ATTRS_h2 = {
            2130968641, 2130968642, 2130968683, 2130968831, 2130968994, 2130969128, 2130969654, 2130969818
    };
    /**
     * A single entry whose value recurs in many larger arrays at varying positions: for example,
     * index 12 in ATTRS_a, index 3 in ATTRS_k and index 1 in ATTRS_j2.
     */
    public final static int[] ATTRS_i2 = {
            2130969010
    };
    public final static int[] ATTRS_j2 = {
            2130968822, 2130969010, 2130969050, 2130969051, 2130969142, 2130969634, 2130969638
    };
    public final static int[] ATTRS_k2 = {
            2130968687, 2130968688
    };
    public final static int[] ATTRS_n2 = {
            16842766, 2130968664, 2130968665, 2130968702, 2130969010, 2130969026, 2130969065, 2130969066,
            2130969142, 2130969154, 2130969423, 2130969562, 2130969589, 2130969613, 2130969621, 2130969634,
            2130969900
    };
    /**
     * Repeats only the first entry of ATTRS_k2. Index 0 reads the same value from both arrays,
     * while index 1 exists only in ATTRS_k2.
     */
    public final static int[] ATTRS_o2 = {
            2130968687
    };
    public final static int[] ATTRS_q2 = {
            2130969213, 2130969346
    };
    public final static int[] ATTRS_t2 = {
            2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120
    };
    /**
     * Ten entries, with the five low values first at indices 0 to 4. The value at index 7 also
     * appears at index 17 of ATTRS_D and index 13 of ATTRS_q6.
     */
    public final static int[] ATTRS_u2 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969112, 2130969121, 2130969122, 2130969123,
            2130969897
    };
    public final static int[] ATTRS_v2 = {
            16843017, 16843264, 2130969126
    };
    public final static int[] ATTRS_z2 = {
            16842755, 16842960, 16842961
    };
    /**
     * Equal to ATTRS_z2 with its middle value removed, so index 1 differs: it holds 16842961 here
     * but 16842960 in ATTRS_z2, and index 2 exists only there.
     */
    public final static int[] ATTRS_A2 = {
            16842755, 16842961
    };
    public final static int[] ATTRS_B2 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    public final static int[] ATTRS_C2 = {
            16843173, 16844052
    };
    public final static int[] ATTRS_D2 = {
            2130968629, 2130968699, 2130968723, 2130968919, 2130968940, 2130969169, 2130969170, 2130969171,
            2130969172, 2130969517, 2130969591, 2130969592, 2130969594, 2130969913
    };
    public final static int[] ATTRS_E2 = {
            2130969368, 2130969369, 2130969370, 2130969519, 2130969521, 2130969522, 2130969524, 2130969526
    };
    /**
     * Nineteen entries, opening with the ten consecutive values 16843551 to 16843560 at indices 0
     * to 9. Index i in that stretch holds 16843551 plus i; for example, index 9 is 16843560.
     */
    public final static int[] ATTRS_F2 = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968944, 2130969127, 2130969486, 2130969488, 2130969888, 2130969890,
            2130969892
    };
    /**
     * Twenty-one entries. Unlike ATTRS_F2, the opening stretch leaves out 16843552 and 16843553,
     * so index 1 holds 16843554, and every later shared value sits two places earlier than in
     * ATTRS_F2.
     */
    public final static int[] ATTRS_G2 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968944, 2130969127, 2130969486, 2130969488, 2130969890, 2130969892, 2130969915,
            2130969916, 2130969917, 2130969918, 2130969919
    };
    public final static int[] ATTRS_H2 = {
            2130968944, 2130968989, 2130969127, 2130969223, 2130969488, 2130969535, 2130969537, 2130969538,
            2130969539, 2130969540, 2130969648, 2130969890
    };
    /**
     * Same length (21) and same first sixteen values as ATTRS_G2. From index 16 on, this array has
     * one lower value added and lacks ATTRS_G2's last value, so each of indices 16 to 20 reads a
     * different id in the two arrays.
     */
    public final static int[] ATTRS_I2 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968944, 2130969127, 2130969486, 2130969488, 2130969890, 2130969892, 2130969914,
            2130969915, 2130969916, 2130969917, 2130969918
    };
    public final static int[] ATTRS_J2 = {
            2130969127, 2130969488, 2130969489, 2130969490, 2130969507, 2130969509, 2130969510, 2130969894,
            2130969895, 2130969896, 2130969908, 2130969909, 2130969910
    };
    /**
     * Seventy-six entries. It goes from 16842948 straight to 16842996, whereas ATTRS_a2 has two
     * values between them, so their shared values sit at different indices from index 1 onward.
     */
    public final static int[] ATTRS_K2 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968684, 2130968685, 2130968686, 2130968761, 2130968900, 2130968901, 2130969132, 2130969268,
            2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
            2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
            2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
            2130969301, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
            2130969310, 2130969311, 2130969312, 2130969313, 2130969315, 2130969316, 2130969320, 2130969321,
            2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969329, 2130969340, 2130969422,
            2130969428, 2130969435, 2130969439
    };
    public final static int[] ATTRS_L2 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968975, 2130968983, 2130969429, 2130969632
    };
    public final static int[] ATTRS_M2 = {
            16842931, 16842996, 16842997, 16843137
    };
    public final static int[] ATTRS_N2 = {
            2130969178, 2130969182, 2130969884
    };
    public final static int[] ATTRS_O2 = {
            16843436, 16843437
    };
    public final static int[] ATTRS_P2 = {
            2130968657, 2130968658, 2130968659, 2130968660, 2130968664
    };
    public final static int[] ATTRS_Q2 = {
            2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376
    };
    public final static int[] ATTRS_R2 = {
            16843296, 16843916, 2130969002, 2130969641, 2130969642, 2130969643, 2130969644
    };
    /**
     * Twenty-two entries. The values at indices 1 to 4 here are indices 0 to 3 of ATTRS_J3, which
     * shows again that a shared id is not a shared position.
     */
    public final static int[] ATTRS_Z2 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968664, 2130968665, 2130968928,
            2130969010, 2130969155, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162, 2130969589,
            2130969613, 2130969621, 2130969694, 2130969695, 2130969861
    };
    public final static int[] ATTRS_u3 = {
            16842766, 2130968766, 2130969610, 2130969647
    };
    public final static int[] ATTRS_z3 = {
            16843277, 2130968664, 2130968957, 2130968958, 2130968959, 2130968960, 2130969502, 2130969573,
            2130969930, 2130969931, 2130969932
    };
    public final static int[] ATTRS_J3 = {
            16843191, 16843192, 16843193, 16843194, 2130969194, 2130969206, 2130969207, 2130969214,
            2130969215, 2130969220
    };
    public final static int[] ATTRS_U3 = {
            16843237, 2130968744, 2130968768, 2130968770, 2130968771, 2130968772, 2130968773, 2130969589,
            2130969613, 2130969621, 2130969684, 2130969694, 2130969695
    };
    public final static int[] ATTRS_V3 = {
            16843015, 2130968729, 2130968731, 2130968733, 2130968734, 2130968739, 2130968760, 2130968775,
            2130969028, 2130969035, 2130969902
    };
    public final static int[] ATTRS_g4 = {
            2130969685, 2130969686
    };
    public final static int[] ATTRS_h4 = {
            2130968976, 2130968981, 2130968982, 2130968984, 2130969256
    };
    /**
     * Both values also occur in ATTRS_V3, at indices 5 and 10 with other ids between them.
     * ATTRS_n6 holds only the second value.
     */
    public final static int[] ATTRS_i4 = {
            2130968739, 2130969902
    };
    /**
     * These two values recur in many other arrays: at indices 21 and 22 of ATTRS_n0, 37 and 38 of
     * ATTRS_R0, and 62 and 63 of ATTRS_G6. A position from this two-entry array does not carry
     * over to any of them.
     */
    public final static int[] ATTRS_l4 = {
            2130969613, 2130969621
    };
    public final static int[] ATTRS_o4 = {
            2130969822, 2130969823, 2130969824, 2130969825, 2130969879, 2130969880, 2130969881
    };
    public final static int[] ATTRS_p4 = {
            16843958, 16844159, 2130969345
    };
    /**
     * Differs from ATTRS_p4 only at index 0. Indices 1 and 2 read the same values from both
     * arrays.
     */
    public final static int[] ATTRS_t4 = {
            16842804, 16844159, 2130969345
    };
    public final static int[] ATTRS_x4 = {
            2130968664, 2130968810, 2130969224
    };
    public final static int[] ATTRS_y4 = {
            2130969364, 2130969366, 2130969496, 2130969703, 2130969847
    };
    /**
     * Six entries. Five of them also appear in ATTRS_F4, but the last (16843232) does not;
     * ATTRS_F4 has 16843233 in that area instead.
     */
    public final static int[] ATTRS_E4 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public final static int[] ATTRS_F4 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968628, 2130968904,
            2130969161, 2130969162, 2130969505, 2130969627, 2130969869
    };
    public final static int[] ATTRS_G4 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969561, 2130969696
    };
    public final static int[] ATTRS_H4 = {
            2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445
    };
    public final static int[] ATTRS_I4 = {
            2130968631, 2130968634, 2130968989, 2130969485, 2130969487, 2130969535, 2130969566, 2130969567,
            2130969568, 2130969890
    };
    public final static int[] ATTRS_J4 = {
            2130969508, 2130969511
    };
    public final static int[] ATTRS_K4 = {
            2130968638, 2130968941, 2130969259, 2130969446, 2130969486, 2130969635
    };
    public final static int[] ATTRS_L4 = {
            2130968961, 2130969260
    };
    public final static int[] ATTRS_M4 = {
            2130969748, 2130969749, 2130969750
    };
    public final static int[] ATTRS_N4 = {
            16843093, 16843097, 16843173, 2130969367, 2130969613
    };
    public final static int[] ATTRS_T4 = {
            2130968615, 2130968664, 2130969010, 2130969192, 2130969193, 2130969198, 2130969199, 2130969203,
            2130969204, 2130969205, 2130969217, 2130969218, 2130969219, 2130969220, 2130969253, 2130969430
    };
    public final static int[] ATTRS_k5 = {
            2130969135, 2130969201, 2130969432, 2130969519, 2130969524, 2130969526, 2130969613, 2130969621
    };
    /**
     * Thirty-six entries at positions 0 to 35. Index constants from 36 up, such as ID_B1, fall
     * outside it.
     */
    public final static int[] ATTRS_l5 = {
            16842931, 16842964, 16842973, 16843039, 2130968705, 2130968981, 2130968982, 2130969000,
            2130969010, 2130969135, 2130969193, 2130969195, 2130969197, 2130969198, 2130969199, 2130969200,
            2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
            2130969216, 2130969218, 2130969220, 2130969221, 2130969430, 2130969613, 2130969621, 2130969697,
            2130969698, 2130969699, 2130969700, 2130969870
    };
    public final static int[] ATTRS_m5 = {
            2130968807, 2130969746
    };
    public final static int[] ATTRS_n5 = {
            2130968645, 2130968986, 2130968987, 2130968988, 2130969344, 2130969418, 2130969427, 2130969491,
            2130969500, 2130969513, 2130969590, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669,
            2130969871, 2130969872, 2130969873
    };
    public final static int[] ATTRS_o5 = {
            16843126, 16843465, 2130969516
    };
    public final static int[] ATTRS_p5 = {
            2130969681
    };
    public final static int[] ATTRS_q5 = {
            16842972, 16843551, 2130969302, 2130969486, 2130969911
    };
    public final static int[] ATTRS_r5 = {
            2130969399
    };
    public final static int[] ATTRS_t5 = {
            2130969437, 2130969903
    };
    public final static int[] ATTRS_u5 = {
            2130969518, 2130969525
    };
    public final static int[] ATTRS_v5 = {
            16842948, 16842987, 16842993, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071,
            2130969261, 2130969588, 2130969653, 2130969671
    };
    public final static int[] ATTRS_x5 = {
            2130969187
    };
    public final static int[] ATTRS_y5 = {
            2130968694
    };
    public final static int[] ATTRS_A5 = {
            16842804, 16843087, 16843088, 2130968664, 2130968962, 2130968965, 2130969010, 2130969125,
            2130969143, 2130969496, 2130969694, 2130969695, 2130969845
    };
    /**
     * Like ATTRS_A5, this array opens with 16842804 and contains 16843087 and 16843088. Here those
     * two are at indices 3 and 4, but in ATTRS_A5 they are at 1 and 2.
     */
    public final static int[] ATTRS_B5 = {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968632, 2130968633,
            2130968647, 2130968654, 2130968664, 2130968812, 2130968894, 2130968964, 2130969130, 2130969135,
            2130969143, 2130969163, 2130969258, 2130969569, 2130969570, 2130969601, 2130969602, 2130969603,
            2130969701, 2130969710, 2130969901, 2130969912
    };
    public final static int[] ATTRS_C5 = {
            2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968929, 2130968930, 2130968931,
            2130968932, 2130968933
    };
    /**
     * Eleven entries. The first seven are a near-consecutive run that includes the five values
     * ATTRS_N0 ends with, plus two values that ATTRS_N0 lacks.
     */
    public final static int[] ATTRS_N5 = {
            2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130969613,
            2130969621, 2130969694, 2130969695
    };
    public final static int[] ATTRS_O5 = {
            16843039, 16843040, 16843840, 2130968664, 2130968689, 2130968922, 2130969613, 2130969621
    };
    public final static int[] ATTRS_U5 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969133, 2130969134, 2130969251, 2130969252,
            2130969438, 2130969819, 2130969820, 2130969821, 2130969826, 2130969827, 2130969828, 2130969832,
            2130969833, 2130969834, 2130969835, 2130969836, 2130969840, 2130969841, 2130969842, 2130969875,
            2130969876, 2130969877, 2130969882, 2130969883, 2130969884
    };
    public final static int[] ATTRS_V5 = {
            2130969650, 2130969651, 2130969652
    };
    public final static int[] ATTRS_W5 = {
            16843039, 2130968613, 2130968636, 2130968661, 2130968664, 2130968665, 2130969010, 2130969419,
            2130969613, 2130969621
    };
    public final static int[] ATTRS_h6 = {
            16842930, 16843126, 16843131, 16843362, 2130969556
    };
    public final static int[] ATTRS_i6 = {
            16842960, 2130968902
    };
    public final static int[] ATTRS_j6 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public final static int[] ATTRS_k6 = {
            16843161
    };
    public final static int[] ATTRS_l6 = {
            2130968966
    };
    public final static int[] ATTRS_m6 = {
            16843044, 16843045, 16843074, 2130969636, 2130969664, 2130969712, 2130969713, 2130969715,
            2130969829, 2130969830, 2130969831, 2130969874, 2130969886, 2130969887
    };
    public final static int[] ATTRS_n6 = {
            2130969902
    };
    public final static int[] ATTRS_o6 = {
            16842754, 16842994, 16843087
    };
    /**
     * Twenty-seven entries in ascending order, but the values are not all consecutive. So, past
     * the gaps, index i no longer holds the first value plus i: index 22 is 2130969739, not
     * 2130969716 + 22 = 2130969738.
     */
    public final static int[] ATTRS_p6 = {
            2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969722, 2130969723,
            2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 2130969731,
            2130969732, 2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969739, 2130969740,
            2130969742, 2130969743, 2130969744
    };
    public final static int[] ATTRS_q6 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969113, 2130969122, 2130969751, 2130969807
    };
    public final static int[] ATTRS_E6 = {
            2130969802
    };
    /**
     * Seventy-four entries at positions 0 to 73. Indices 62 and 63 hold the same two values that
     * ATTRS_l4 holds at 0 and 1.
     */
    public final static int[] ATTRS_G6 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968710, 2130968711,
            2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719,
            2130968720, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968942,
            2130968943, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022,
            2130969023, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969036,
            2130969037, 2130969041, 2130969137, 2130969138, 2130969139, 2130969140, 2130969146, 2130969147,
            2130969148, 2130969149, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969544,
            2130969545, 2130969546, 2130969558, 2130969559, 2130969560, 2130969613, 2130969621, 2130969674,
            2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969707, 2130969708,
            2130969709
    };
    public final static int[] ATTRS_b8 = {
            16842804, 2130969024, 2130969025
    };
    /**
     * Thirty entries. The run 2130968905 to 2130968910 sits at indices 5 to 10 here but at indices
     * 3 to 8 in ATTRS_a.
     */
    public final static int[] ATTRS_f8 = {
            16842927, 16843072, 2130968730, 2130968820, 2130968821, 2130968905, 2130968906, 2130968907,
            2130968908, 2130968909, 2130968910, 2130969363, 2130969365, 2130969420, 2130969430, 2130969494,
            2130969495, 2130969556, 2130969702, 2130969704, 2130969705, 2130969846, 2130969850, 2130969851,
            2130969852, 2130969853, 2130969854, 2130969855, 2130969857, 2130969858
    };
    public final static int[] ATTRS_g8 = {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968664, 2130969633
    };
    /**
     * Twelve entries, starting at 16843552, whereas ATTRS_F2 starts at 16843551. Each shared value
     * therefore sits one index earlier here: 16843560 is index 8 here and index 9 in ATTRS_F2.
     */
    public final static int[] ATTRS_h8 = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969888
    };
    /**
     * Eleven entries. Index 0 holds the same value as index 0 of ATTRS_i, ATTRS_i6 and ATTRS_n8.
     */
    public final static int[] ATTRS_i8 = {
            16842960, 2130968653, 2130968898, 2130968899, 2130969005, 2130969260, 2130969483, 2130969535,
            2130969672, 2130969889, 2130969891
    };
    /**
     * Five entries. Index 0 here equals index 1 of ATTRS_i6.
     */
    public final static int[] ATTRS_j8 = {
            2130968902, 2130969582, 2130969583, 2130969584, 2130969585
    };
    public final static int[] ATTRS_k8 = {
            16842752, 16842970, 2130969520, 2130969523, 2130969817
    };
    public final static int[] ATTRS_l8 = {
            16842964, 2130968664, 2130968665
    };
    /**
     * A single entry whose value is also index 0 of ATTRS_a2, ATTRS_b2, ATTRS_K2 and ATTRS_v5, and
     * index 1 of ATTRS_L2.
     */
    public final static int[] ATTRS_m8 = {
            16842948
    };
    /**
     * Three entries at positions 0 to 2. Index 1 here holds the value found at index 0 of ATTRS_g.
     */
    public final static int[] ATTRS_n8 = {
            16842960, 16842994, 16842995
    };
}
