/*
 * Holds shared static data: int arrays of attribute ids and int fields whose values are zero-based
 * positions inside those arrays. Nothing in code ties an index field to a particular array, so an
 * index has meaning only against the array it was counted from. It must stay below that array's
 * length, or reading throws ArrayIndexOutOfBoundsException. The abstract class has no methods or
 * instance fields, so it serves only through its static members, which Java initializes once, in
 * textual order, when the class is first used. No field or array is final, so any code can
 * reassign a field or overwrite an entry without synchronization.
 */
package app.res;

/**
 * Styleable attribute arrays and the attribute indices into them.
 */
public abstract class ResourceIds {

  /**
   * Each id_ field holds an array position, not a resource id. Here 0x0e is 14, the fifteenth slot
   * of whatever array it is used with; read against ids_a, which holds 29 ids, that slot would be
   * 0x7f04023f.
   */
  public static int id_A0 = 0x0000000e;
  /**
   * These fields are public static but not final, so they are not compile-time constants. Callers
   * read whatever value the field holds at run time, and reassigning one elsewhere moves each
   * later lookup that reads it to a different slot.
   */
  public static int id_A1 = 0x0000000f;
  public static int id_A2 = 0x00000006;
  public static int id_A3 = 0x00000009;
  public static int id_A4 = 0x00000004;
  public static int id_A7 = 0x00000015;
  /**
   * 0x23 is 35, which is in range only for arrays of at least 36 entries, such as ids_k1 with 42
   * or ids_Ac with 49. Applied to a shorter array, such as ids_a with 29, it throws
   * ArrayIndexOutOfBoundsException.
   */
  public static int id_Ab = 0x00000023;
  /**
   * Numbers repeat across names: this is 15, as id_A1 is. Equal values say nothing about a
   * relation between the two fields, since each counts slots in its own array and the same slot
   * holds different ids in different arrays.
   */
  public static int id_B0 = 0x0000000f;
  public static int id_B1 = 0x00000010;
  public static int id_B2 = 0x00000007;
  public static int id_B3 = 0x0000000a;
  public static int id_B4 = 0x00000005;
  /**
   * Zero selects the first entry. It is in range for any non-empty array, but ids_d and ids_z have
   * no entries, so index 0 into either of them throws.
   */
  public static int id_B5 = 0x00000000;
  public static int id_B7 = 0x00000016;
  public static int id_B8 = 0x00000000;
  public static int id_Ba = 0x00000000;
  public static int id_Bb = 0x00000024;
  public static int id_C0 = 0x00000010;
  public static int id_C1 = 0x00000011;
  public static int id_C2 = 0x00000008;
  public static int id_C3 = 0x0000000b;
  public static int id_C4 = 0x00000006;
  public static int id_C5 = 0x00000001;
  public static int id_C7 = 0x00000017;
  public static int id_C8 = 0x00000001;
  public static int id_C9 = 0x00000000;
  public static int id_Ca = 0x00000001;
  public static int id_Cb = 0x00000025;
  public static int id_D1 = 0x00000012;
  public static int id_D2 = 0x00000009;
  public static int id_D3 = 0x0000000c;
  public static int id_D4 = 0x00000007;
  public static int id_D5 = 0x00000002;
  public static int id_D7 = 0x00000018;
  public static int id_D8 = 0x00000002;
  public static int id_D9 = 0x00000001;
  public static int id_Da = 0x00000002;
  public static int id_Db = 0x00000026;
  public static int id_E0 = 0x00000000;
  public static int id_E1 = 0x00000013;
  public static int id_E2 = 0x0000000a;
  public static int id_E3 = 0x0000000f;
  public static int id_E4 = 0x00000008;
  public static int id_E5 = 0x00000003;
  public static int id_E6 = 0x00000000;
  public static int id_E7 = 0x00000019;
  public static int id_E8 = 0x00000003;
  public static int id_E9 = 0x00000002;
  public static int id_Ea = 0x00000003;
  public static int id_Eb = 0x00000027;
  public static int id_F0 = 0x00000001;
  public static int id_F1 = 0x00000014;
  public static int id_F2 = 0x0000000b;
  public static int id_F3 = 0x00000010;
  public static int id_F4 = 0x00000009;
  public static int id_F5 = 0x00000004;
  public static int id_F6 = 0x00000001;
  public static int id_F7 = 0x0000001a;
  public static int id_F8 = 0x00000004;
  public static int id_F9 = 0x00000003;
  public static int id_Fa = 0x00000004;
  public static int id_Fb = 0x00000028;
  /**
   * The single-letter names run id_G = 0, id_H = 1 and so on up to id_Z = 0x13 = 19, one step per
   * letter. Together they address the first twenty slots of an array, which must therefore hold at
   * least 20 ids.
   */
  public static int id_G = 0x00000000;
  public static int id_G0 = 0x00000002;
  public static int id_G1 = 0x00000015;
  public static int id_G2 = 0x0000000c;
  public static int id_G4 = 0x0000000a;
  public static int id_G5 = 0x00000006;
  public static int id_G6 = 0x00000002;
  public static int id_G7 = 0x0000001b;
  public static int id_G8 = 0x00000005;
  public static int id_G9 = 0x00000004;
  public static int id_Ga = 0x00000005;
  public static int id_Gb = 0x00000029;
  public static int id_H = 0x00000001;
  public static int id_H1 = 0x00000016;
  public static int id_H2 = 0x0000000d;
  public static int id_H3 = 0x00000000;
  public static int id_H4 = 0x0000000b;
  public static int id_H5 = 0x00000007;
  public static int id_H6 = 0x00000003;
  /**
   * Values are not consecutive by name everywhere: id_G7 is 27 and this one is 0x1e = 30. Each
   * index must therefore be read from its own field; deriving it by adding one to a neighbour's
   * value would land on the wrong slot.
   */
  public static int id_H7 = 0x0000001e;
  public static int id_H8 = 0x00000006;
  public static int id_H9 = 0x00000005;
  public static int id_Ha = 0x00000006;
  public static int id_Hb = 0x0000002a;
  public static int id_I = 0x00000002;
  public static int id_I0 = 0x00000000;
  public static int id_I1 = 0x00000017;
  public static int id_I2 = 0x0000000e;
  public static int id_I4 = 0x0000000c;
  public static int id_I5 = 0x00000008;
  public static int id_I6 = 0x00000004;
  public static int id_I7 = 0x0000001f;
  public static int id_I8 = 0x00000007;
  public static int id_I9 = 0x00000006;
  public static int id_Ia = 0x00000007;
  public static int id_Ib = 0x0000002b;
  public static int id_J = 0x00000003;
  public static int id_J0 = 0x00000001;
  public static int id_J1 = 0x00000018;
  public static int id_J2 = 0x0000000f;
  public static int id_J3 = 0x00000000;
  public static int id_J4 = 0x0000000d;
  public static int id_J5 = 0x00000009;
  public static int id_J7 = 0x00000020;
  public static int id_J8 = 0x00000008;
  public static int id_J9 = 0x00000007;
  public static int id_Ja = 0x00000008;
  public static int id_Jb = 0x0000002c;
  public static int id_K = 0x00000004;
  public static int id_K0 = 0x00000002;
  public static int id_K1 = 0x00000019;
  public static int id_K2 = 0x00000010;
  public static int id_K3 = 0x00000001;
  public static int id_K4 = 0x0000000e;
  public static int id_K5 = 0x0000000a;
  public static int id_K6 = 0x00000000;
  public static int id_K7 = 0x00000021;
  public static int id_K8 = 0x00000009;
  public static int id_K9 = 0x00000008;
  public static int id_Ka = 0x00000009;
  public static int id_Kb = 0x0000002d;
  public static int id_L = 0x00000005;
  public static int id_L0 = 0x00000003;
  public static int id_L1 = 0x0000001a;
  public static int id_L2 = 0x00000011;
  public static int id_L4 = 0x0000000f;
  public static int id_L6 = 0x00000001;
  public static int id_L7 = 0x00000022;
  public static int id_L9 = 0x00000009;
  public static int id_La = 0x0000000a;
  public static int id_Lb = 0x0000002e;
  public static int id_M = 0x00000006;
  public static int id_M0 = 0x00000004;
  public static int id_M1 = 0x0000001b;
  public static int id_M2 = 0x00000012;
  public static int id_M4 = 0x00000010;
  public static int id_M6 = 0x00000002;
  public static int id_M8 = 0x00000000;
  public static int id_Ma = 0x0000000c;
  public static int id_Mb = 0x0000002f;
  public static int id_N = 0x00000007;
  public static int id_N0 = 0x00000005;
  public static int id_N1 = 0x0000001c;
  public static int id_N2 = 0x00000013;
  /**
   * This repeats id_N2's 0x13 = 19, just as id_O2 and id_O4 share 20 and id_P2 and id_P4 share 21.
   * The fields are still independent: reassigning one of a pair leaves the other unchanged.
   */
  public static int id_N4 = 0x00000013;
  public static int id_N5 = 0x00000000;
  public static int id_N6 = 0x00000003;
  public static int id_N8 = 0x00000001;
  public static int id_Na = 0x0000000e;
  public static int id_Nb = 0x00000030;
  public static int id_O = 0x00000008;
  public static int id_O0 = 0x00000006;
  public static int id_O1 = 0x0000001d;
  public static int id_O2 = 0x00000014;
  public static int id_O3 = 0x00000000;
  public static int id_O4 = 0x00000014;
  public static int id_O5 = 0x00000001;
  public static int id_O6 = 0x00000004;
  public static int id_O8 = 0x00000002;
  public static int id_Ob = 0x00000031;
  public static int id_P = 0x00000009;
  public static int id_P0 = 0x00000007;
  public static int id_P1 = 0x0000001e;
  public static int id_P2 = 0x00000015;
  public static int id_P3 = 0x00000001;
  public static int id_P4 = 0x00000015;
  public static int id_P5 = 0x00000002;
  public static int id_P6 = 0x00000005;
  public static int id_P8 = 0x00000003;
  public static int id_Pa = 0x00000000;
  public static int id_Pb = 0x00000032;
  public static int id_Q = 0x0000000a;
  public static int id_Q0 = 0x00000008;
  public static int id_Q1 = 0x0000001f;
  public static int id_Q2 = 0x00000016;
  public static int id_Q3 = 0x00000002;
  public static int id_Q5 = 0x00000003;
  public static int id_Q6 = 0x00000006;
  public static int id_Q8 = 0x00000004;
  public static int id_Qb = 0x00000033;
  public static int id_R = 0x0000000b;
  public static int id_R0 = 0x00000009;
  public static int id_R1 = 0x00000020;
  public static int id_R2 = 0x00000017;
  public static int id_R4 = 0x00000000;
  public static int id_R5 = 0x00000004;
  public static int id_R6 = 0x00000007;
  public static int id_R8 = 0x00000005;
  public static int id_Ra = 0x00000000;
  public static int id_Rb = 0x00000034;
  public static int id_S = 0x0000000c;
  public static int id_S0 = 0x0000000a;
  public static int id_S1 = 0x00000021;
  public static int id_S4 = 0x00000001;
  public static int id_S6 = 0x00000008;
  public static int id_S7 = 0x00000000;
  public static int id_S8 = 0x00000006;
  public static int id_Sa = 0x00000001;
  public static int id_Sb = 0x00000035;
  public static int id_T = 0x0000000d;
  public static int id_T0 = 0x0000000b;
  public static int id_T1 = 0x00000022;
  public static int id_T2 = 0x00000000;
  public static int id_T4 = 0x00000002;
  public static int id_T5 = 0x00000000;
  public static int id_T6 = 0x00000009;
  public static int id_T8 = 0x00000009;
  public static int id_T9 = 0x00000000;
  public static int id_Ta = 0x00000002;
  public static int id_Tb = 0x00000036;
  public static int id_U = 0x0000000e;
  public static int id_U0 = 0x0000000c;
  public static int id_U1 = 0x00000023;
  public static int id_U2 = 0x00000001;
  public static int id_U4 = 0x00000003;
  public static int id_U5 = 0x00000001;
  public static int id_U6 = 0x0000000a;
  public static int id_U7 = 0x00000000;
  public static int id_U8 = 0x0000000a;
  public static int id_Ua = 0x00000003;
  public static int id_Ub = 0x00000037;
  public static int id_V = 0x0000000f;
  public static int id_V0 = 0x0000000d;
  public static int id_V1 = 0x00000024;
  public static int id_V6 = 0x0000000b;
  public static int id_V7 = 0x00000001;
  public static int id_V9 = 0x00000000;
  public static int id_Va = 0x00000004;
  public static int id_Vb = 0x00000038;
  public static int id_W = 0x00000010;
  public static int id_W0 = 0x0000000e;
  public static int id_W1 = 0x00000025;
  public static int id_W4 = 0x00000001;
  public static int id_W5 = 0x00000000;
  public static int id_W6 = 0x0000000c;
  public static int id_W8 = 0x00000002;
  public static int id_W9 = 0x00000001;
  public static int id_Wa = 0x00000005;
  public static int id_Wb = 0x00000039;
  public static int id_X = 0x00000011;
  public static int id_X0 = 0x0000000f;
  public static int id_X1 = 0x00000027;
  public static int id_X3 = 0x00000003;
  public static int id_X4 = 0x00000002;
  public static int id_X5 = 0x00000001;
  public static int id_X6 = 0x0000000d;
  public static int id_X8 = 0x00000003;
  public static int id_X9 = 0x00000002;
  public static int id_Xa = 0x00000006;
  public static int id_Xb = 0x0000003a;
  public static int id_Y = 0x00000012;
  public static int id_Y0 = 0x00000010;
  public static int id_Y1 = 0x00000028;
  public static int id_Y3 = 0x00000004;
  public static int id_Y4 = 0x00000003;
  public static int id_Y8 = 0x00000004;
  public static int id_Ya = 0x00000007;
  public static int id_Yb = 0x0000003b;
  public static int id_Z = 0x00000013;
  public static int id_Z0 = 0x00000011;
  public static int id_Z1 = 0x00000029;
  public static int id_Z3 = 0x00000005;
  public static int id_Z4 = 0x00000004;
  public static int id_Z5 = 0x00000000;
  public static int id_Z6 = 0x00000000;
  public static int id_Z7 = 0x00000000;
  public static int id_Z8 = 0x00000005;
  public static int id_Z9 = 0x00000000;
  public static int id_Za = 0x00000008;
  /**
   * The b-suffixed names step by one from id_ab = 9 through id_zb = 34, and from id_Ab = 35
   * through id_Yb = 59. This one is 0x3e = 62, and the c-suffixed run resumes at id_ac = 63. Any
   * of these above the last slot of the array it is applied to throws.
   */
  public static int id_Zb = 0x0000003e;
  public static int id_a0 = 0x00000014;
  public static int id_a1 = 0x00000012;
  public static int id_a5 = 0x00000006;
  public static int id_a6 = 0x00000001;
  public static int id_a7 = 0x00000001;
  public static int id_a9 = 0x00000006;
  public static int id_aa = 0x00000001;
  public static int id_ab = 0x00000009;
  public static int id_ac = 0x0000003f;
  public static int id_b0 = 0x00000015;
  public static int id_b1 = 0x00000013;
  public static int id_b2 = 0x00000000;
  public static int id_b5 = 0x00000007;
  public static int id_b6 = 0x00000002;
  public static int id_b7 = 0x00000002;
  public static int id_b8 = 0x00000000;
  public static int id_ba = 0x00000002;
  public static int id_bb = 0x0000000a;
  public static int id_bc = 0x00000040;
  public static int id_c1 = 0x00000014;
  public static int id_c2 = 0x00000001;
  public static int id_c5 = 0x00000008;
  public static int id_c6 = 0x00000003;
  public static int id_c7 = 0x00000003;
  public static int id_c9 = 0x00000000;
  public static int id_ca = 0x00000003;
  public static int id_cb = 0x0000000b;
  public static int id_cc = 0x00000041;
  public static int id_d0 = 0x00000001;
  public static int id_d1 = 0x00000015;
  public static int id_d2 = 0x00000002;
  public static int id_d5 = 0x00000009;
  public static int id_d6 = 0x00000004;
  public static int id_d7 = 0x00000004;
  public static int id_d8 = 0x00000000;
  public static int id_d9 = 0x00000002;
  public static int id_da = 0x00000004;
  public static int id_db = 0x0000000c;
  public static int id_dc = 0x00000042;
  public static int id_e0 = 0x00000002;
  public static int id_e1 = 0x00000017;
  public static int id_e2 = 0x00000003;
  public static int id_e6 = 0x00000005;
  public static int id_e8 = 0x00000001;
  public static int id_e9 = 0x00000003;
  public static int id_ea = 0x00000005;
  public static int id_eb = 0x0000000d;
  public static int id_ec = 0x00000043;
  public static int id_f0 = 0x00000003;
  public static int id_f2 = 0x00000004;
  public static int id_f5 = 0x00000000;
  public static int id_f7 = 0x00000000;
  public static int id_f8 = 0x00000002;
  public static int id_f9 = 0x00000004;
  public static int id_fa = 0x00000006;
  public static int id_fb = 0x0000000e;
  public static int id_fc = 0x00000044;
  public static int id_g0 = 0x00000004;
  public static int id_g2 = 0x00000005;
  public static int id_g5 = 0x00000001;
  public static int id_g6 = 0x00000000;
  public static int id_g7 = 0x00000001;
  public static int id_g8 = 0x00000003;
  public static int id_g9 = 0x00000005;
  public static int id_ga = 0x00000007;
  public static int id_gb = 0x0000000f;
  public static int id_gc = 0x00000045;
  public static int id_h0 = 0x00000005;
  public static int id_h2 = 0x00000006;
  public static int id_h3 = 0x00000000;
  public static int id_h5 = 0x00000002;
  public static int id_h6 = 0x00000001;
  public static int id_h7 = 0x00000002;
  public static int id_h8 = 0x00000004;
  public static int id_h9 = 0x00000006;
  public static int id_ha = 0x00000008;
  public static int id_hb = 0x00000010;
  public static int id_hc = 0x00000046;
  public static int id_i0 = 0x00000006;
  public static int id_i1 = 0x00000003;
  public static int id_i3 = 0x00000002;
  public static int id_i5 = 0x00000003;
  public static int id_i6 = 0x00000002;
  public static int id_i7 = 0x00000003;
  public static int id_i8 = 0x00000005;
  public static int id_i9 = 0x00000007;
  public static int id_ia = 0x00000009;
  public static int id_ib = 0x00000011;
  /**
   * At 0x47 = 71, id_ic is the largest index value here, so it needs an array of at least 72 ids.
   * ids_Qa has exactly 72, where slot 71 is its final entry 0x7f040457, and ids_E, ids_X2, ids_Y2,
   * ids_a3 and ids_f4 are longer.
   */
  public static int id_ic = 0x00000047;
  public static int id_j0 = 0x00000007;
  public static int id_j2 = 0x00000000;
  public static int id_j3 = 0x00000003;
  public static int id_j4 = 0x00000000;
  public static int id_j5 = 0x00000004;
  public static int id_j7 = 0x00000004;
  public static int id_j8 = 0x00000006;
  public static int id_j9 = 0x00000008;
  public static int id_ja = 0x0000000a;
  public static int id_jb = 0x00000012;
  public static int id_k0 = 0x00000008;
  public static int id_k2 = 0x00000001;
  public static int id_k3 = 0x00000004;
  public static int id_k4 = 0x00000001;
  public static int id_k5 = 0x00000005;
  public static int id_k6 = 0x00000000;
  public static int id_k7 = 0x00000005;
  public static int id_k8 = 0x00000007;
  public static int id_k9 = 0x00000009;
  public static int id_ka = 0x0000000b;
  public static int id_kb = 0x00000013;
  /**
   * id_kc, id_lc and id_mc hold 0, 1 and 2. id_pc then starts again at 0 and rises one per letter
   * to id_wc = 7, so the c-suffixed names do not form a single ascending run of positions.
   */
  public static int id_kc = 0x00000000;
  /**
   * Lowercase single letters id_l through id_t hold 0 through 8, while id_w, id_x and id_y start
   * again at 0, 1 and 2. As elsewhere, a field's value fixes only a slot, and equal values in
   * different fields may address different arrays.
   */
  public static int id_l = 0x00000000;
  public static int id_l1 = 0x00000000;
  public static int id_l2 = 0x00000002;
  public static int id_l3 = 0x00000005;
  public static int id_l5 = 0x00000006;
  public static int id_l6 = 0x00000001;
  public static int id_l7 = 0x00000006;
  public static int id_l8 = 0x00000008;
  public static int id_l9 = 0x0000000a;
  public static int id_la = 0x0000000c;
  public static int id_lb = 0x00000014;
  public static int id_lc = 0x00000001;
  public static int id_m = 0x00000001;
  public static int id_m0 = 0x00000000;
  public static int id_m1 = 0x00000001;
  public static int id_m3 = 0x00000006;
  public static int id_m5 = 0x00000007;
  public static int id_m6 = 0x00000002;
  public static int id_m7 = 0x00000007;
  public static int id_m8 = 0x00000009;
  public static int id_m9 = 0x0000000b;
  public static int id_ma = 0x0000000d;
  public static int id_mb = 0x00000015;
  public static int id_mc = 0x00000002;
  public static int id_n = 0x00000002;
  public static int id_n0 = 0x00000001;
  public static int id_n1 = 0x00000002;
  public static int id_n2 = 0x00000000;
  public static int id_n5 = 0x00000008;
  public static int id_n7 = 0x00000008;
  public static int id_n8 = 0x0000000a;
  public static int id_n9 = 0x0000000c;
  public static int id_na = 0x0000000e;
  public static int id_nb = 0x00000016;
  public static int id_o = 0x00000003;
  public static int id_o0 = 0x00000002;
  public static int id_o1 = 0x00000003;
  public static int id_o2 = 0x00000001;
  public static int id_o3 = 0x00000000;
  public static int id_o5 = 0x00000009;
  public static int id_o7 = 0x00000009;
  public static int id_o8 = 0x0000000b;
  public static int id_o9 = 0x0000000d;
  public static int id_oa = 0x0000000f;
  public static int id_ob = 0x00000017;
  public static int id_p = 0x00000004;
  public static int id_p0 = 0x00000003;
  public static int id_p1 = 0x00000004;
  public static int id_p3 = 0x00000001;
  public static int id_p4 = 0x00000000;
  public static int id_p6 = 0x00000000;
  public static int id_p7 = 0x0000000a;
  public static int id_p9 = 0x0000000e;
  public static int id_pa = 0x00000010;
  public static int id_pb = 0x00000018;
  public static int id_pc = 0x00000000;
  public static int id_q = 0x00000005;
  public static int id_q0 = 0x00000004;
  public static int id_q1 = 0x00000005;
  public static int id_q2 = 0x00000000;
  public static int id_q4 = 0x00000001;
  public static int id_q5 = 0x00000000;
  public static int id_q6 = 0x00000001;
  public static int id_q7 = 0x0000000b;
  public static int id_q8 = 0x00000000;
  public static int id_q9 = 0x0000000f;
  public static int id_qa = 0x00000011;
  public static int id_qb = 0x00000019;
  public static int id_qc = 0x00000001;
  public static int id_r = 0x00000006;
  public static int id_r0 = 0x00000005;
  public static int id_r1 = 0x00000006;
  public static int id_r2 = 0x00000001;
  public static int id_r3 = 0x00000000;
  public static int id_r4 = 0x00000002;
  public static int id_r5 = 0x00000001;
  public static int id_r6 = 0x00000002;
  public static int id_r7 = 0x0000000c;
  public static int id_r8 = 0x00000003;
  public static int id_r9 = 0x00000010;
  public static int id_ra = 0x00000012;
  public static int id_rb = 0x0000001a;
  public static int id_rc = 0x00000002;
  public static int id_s = 0x00000007;
  public static int id_s0 = 0x00000006;
  public static int id_s1 = 0x00000007;
  public static int id_s2 = 0x00000002;
  public static int id_s3 = 0x00000001;
  public static int id_s4 = 0x00000003;
  public static int id_s5 = 0x00000002;
  public static int id_s6 = 0x00000003;
  public static int id_s7 = 0x0000000d;
  public static int id_s8 = 0x00000004;
  public static int id_s9 = 0x00000011;
  public static int id_sa = 0x00000013;
  public static int id_sb = 0x0000001b;
  public static int id_sc = 0x00000003;
  public static int id_t = 0x00000008;
  public static int id_t0 = 0x00000007;
  public static int id_t1 = 0x00000008;
  public static int id_t3 = 0x00000002;
  public static int id_t4 = 0x00000004;
  public static int id_t5 = 0x00000003;
  public static int id_t6 = 0x00000004;
  public static int id_t7 = 0x0000000e;
  public static int id_t8 = 0x00000007;
  public static int id_t9 = 0x00000012;
  public static int id_ta = 0x00000014;
  public static int id_tb = 0x0000001c;
  public static int id_tc = 0x00000004;
  public static int id_u0 = 0x00000008;
  public static int id_u1 = 0x00000009;
  public static int id_u2 = 0x00000000;
  public static int id_u3 = 0x00000003;
  public static int id_u4 = 0x00000005;
  public static int id_u5 = 0x00000004;
  public static int id_u7 = 0x0000000f;
  public static int id_u8 = 0x00000008;
  public static int id_u9 = 0x00000013;
  public static int id_ua = 0x00000015;
  public static int id_ub = 0x0000001d;
  public static int id_uc = 0x00000005;
  public static int id_v0 = 0x00000009;
  public static int id_v1 = 0x0000000a;
  public static int id_v2 = 0x00000001;
  public static int id_v3 = 0x00000004;
  public static int id_v5 = 0x00000005;
  public static int id_v7 = 0x00000010;
  public static int id_v8 = 0x00000009;
  public static int id_v9 = 0x00000014;
  public static int id_va = 0x00000016;
  public static int id_vb = 0x0000001e;
  public static int id_vc = 0x00000006;
  public static int id_w = 0x00000000;
  public static int id_w0 = 0x0000000a;
  public static int id_w1 = 0x0000000b;
  public static int id_w2 = 0x00000002;
  public static int id_w3 = 0x00000005;
  public static int id_w4 = 0x00000000;
  public static int id_w5 = 0x00000006;
  public static int id_w7 = 0x00000011;
  public static int id_w8 = 0x0000000e;
  public static int id_w9 = 0x00000015;
  public static int id_wa = 0x00000017;
  public static int id_wb = 0x0000001f;
  public static int id_wc = 0x00000007;
  public static int id_x = 0x00000001;
  public static int id_x0 = 0x0000000b;
  public static int id_x1 = 0x0000000c;
  public static int id_x2 = 0x00000003;
  public static int id_x3 = 0x00000006;
  public static int id_x4 = 0x00000001;
  public static int id_x5 = 0x00000007;
  public static int id_x7 = 0x00000012;
  public static int id_x8 = 0x0000000f;
  public static int id_x9 = 0x00000016;
  public static int id_xa = 0x00000018;
  public static int id_xb = 0x00000020;
  public static int id_y = 0x00000002;
  public static int id_y0 = 0x0000000c;
  public static int id_y1 = 0x0000000d;
  public static int id_y2 = 0x00000004;
  public static int id_y3 = 0x00000007;
  public static int id_y4 = 0x00000002;
  public static int id_y5 = 0x0000000b;
  public static int id_y7 = 0x00000013;
  public static int id_y8 = 0x00000016;
  public static int id_y9 = 0x00000017;
  public static int id_ya = 0x00000019;
  public static int id_yb = 0x00000021;
  public static int id_z0 = 0x0000000d;
  public static int id_z1 = 0x0000000e;
  public static int id_z2 = 0x00000005;
  public static int id_z3 = 0x00000008;
  public static int id_z4 = 0x00000003;
  public static int id_z5 = 0x0000000c;
  public static int id_z7 = 0x00000014;
  public static int id_z8 = 0x00000019;
  public static int id_z9 = 0x00000018;
  public static int id_za = 0x0000001a;
  /**
   * The last index field, 0x22 = 34, fits arrays of 35 or more ids. The arrays below are
   * initialized after all of these int fields because static initializers execute in textual
   * order.
   */
  public static int id_zb = 0x00000022;

  /**
   * Each ids_ array lists attribute ids in ascending numeric order, and an index field names a
   * slot in one. This one has 29 entries, so indices 0 to 28 are valid, and 0x7f0401ba sits at
   * slot 12. Inserting an id shifts each later entry up by one, so any index pointing past the
   * insertion point would then read a different id.
   */
  public static int[] ids_a = {
    0x7f04004c, 0x7f040053, 0x7f040054, 0x7f040151, 0x7f040152, 0x7f040153, 0x7f040154,
    0x7f040155, 0x7f040156, 0x7f04017d, 0x7f040198, 0x7f040199, 0x7f0401ba, 0x7f040237,
    0x7f04023f, 0x7f040245, 0x7f040246, 0x7f04024a, 0x7f04025e, 0x7f040276, 0x7f0402f9,
    0x7f04037a, 0x7f0403b5, 0x7f0403c9, 0x7f0403ca, 0x7f040450, 0x7f040454, 0x7f0404df,
    0x7f0404ed
  };
  /**
   * A single-entry array, so index 0 is its only valid slot. Its id also opens ids_c3, ids_e7 and
   * ids_h4, so index 0 reads the same id from all four arrays.
   */
  public static int[] ids_b = {0x010100b3};
  /**
   * 0x0101013f is slot 0 here and in ids_h1, but slot 11 in ids_X2 and ids_a3. An index counted
   * for one array therefore cannot be carried over to another that holds the same id.
   */
  public static int[] ids_c = {0x0101013f};
  /**
   * Empty: its length is 0, a loop over it runs no iterations, and any index, 0 included, throws
   * ArrayIndexOutOfBoundsException.
   */
  public static int[] ids_d = {};
  /**
   * Slots 0 and 1 match those of ids_a, but 0x7f040454 is slot 4 here and slot 26 in ids_a. The
   * two arrays share ids without sharing positions.
   */
  public static int[] ids_e = {0x7f04004c, 0x7f040053, 0x7f0400ec, 0x7f040237, 0x7f040454, 0x7f0404ed};
  public static int[] ids_f = {0x7f0401d9, 0x7f040264};
  /**
   * Where an array mixes ids beginning 0x0101 with ids beginning 0x7f04, as here, the ascending
   * order puts all the 0x0101 ones first. In this 8-entry array that is slot 0 alone.
   */
  public static int[] ids_g = {
    0x010100f2, 0x7f040095, 0x7f040098, 0x7f0402ee, 0x7f0402ef, 0x7f040376, 0x7f040412,
    0x7f04041a
  };
  /**
   * ids_O9 lists these same six ids in the same order, but each array initializer creates its own
   * array object. The two are therefore not ==, and writing into one leaves the other unchanged.
   */
  public static int[] ids_h = {0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d};
  /**
   * 0x01010199 is slot 1 here but slot 0 in ids_j and ids_P9. Reading it through another array's
   * index gives a different id, or, for the one-entry ids_P9, an exception at index 1.
   */
  public static int[] ids_i = {0x010100d0, 0x01010199};
  public static int[] ids_j = {0x01010199, 0x01010449, 0x0101044a, 0x0101044b};
  /**
   * Nine entries, so indices 0 to 8 are valid. 0x7f0401ba, which recurs in many arrays, is at slot
   * 3 here, after the three 0x0101 ids.
   */
  public static int[] ids_k = {
    0x010100d4, 0x0101048f, 0x01010540, 0x7f0401ba, 0x7f0401da, 0x7f0402e3, 0x7f0402e4,
    0x7f0402e5, 0x7f040446
  };
  public static int[] ids_u = {0x7f04043d, 0x7f04043e, 0x7f040442, 0x7f040443};
  public static int[] ids_v = {0x7f0402df, 0x7f0402e0, 0x7f0402e1};
  /**
   * A second empty array, separate from ids_d. Both have length 0, yet they are distinct objects,
   * so an identity check between them is false.
   */
  public static int[] ids_z = {};
  public static int[] ids_A = {0x01010119, 0x7f040432, 0x7f0404dc, 0x7f0404dd};
  public static int[] ids_B = {0x01010142, 0x7f0404d6, 0x7f0404d7, 0x7f0404d8};
  /**
   * All seven ids here begin 0x0101, so slots 0 to 6 are the only valid indices.
   */
  public static int[] ids_C = {
    0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392, 0x01010393
  };
  /**
   * Twenty-two entries whose last four 0x7f04 ids reappear at the end of ids_Aa. 0x7f040220 and
   * 0x7f040229 sit at slots 16 and 17 here versus 12 and 13 there, and 0x7f040485 and 0x7f0404bc
   * at 20 and 21 here versus 14 and 15 there.
   */
  public static int[] ids_D = {
    0x01010034, 0x7f040046, 0x7f040047, 0x7f040048, 0x7f040049, 0x7f04004a, 0x7f0401a5,
    0x7f0401a6, 0x7f0401a7, 0x7f0401a8, 0x7f0401aa, 0x7f0401ab, 0x7f0401ac, 0x7f0401ad,
    0x7f0401be, 0x7f0401fc, 0x7f040220, 0x7f040229, 0x7f040291, 0x7f0402e7, 0x7f040485,
    0x7f0404bc
  };
  /**
   * With 127 entries this is the longest array, with valid indices 0 to 126, so even id_ic at 71
   * falls inside it. Its two 0x0101 ids occupy slots 0 and 1, ahead of all the 0x7f04 ids.
   */
  public static int[] ids_E = {
    0x01010057, 0x010100ae, 0x7f040002, 0x7f040003, 0x7f040004, 0x7f040005, 0x7f040006,
    0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000d,
    0x7f04000e, 0x7f040010, 0x7f040011, 0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015,
    0x7f040016, 0x7f040017, 0x7f040018, 0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c,
    0x7f04001d, 0x7f04001e, 0x7f04001f, 0x7f040020, 0x7f040021, 0x7f040022, 0x7f040027,
    0x7f04002b, 0x7f04002c, 0x7f04002d, 0x7f04002e, 0x7f040044, 0x7f04007a, 0x7f04008d,
    0x7f04008e, 0x7f04008f, 0x7f040090, 0x7f040091, 0x7f04009a, 0x7f04009b, 0x7f0400b6,
    0x7f0400c1, 0x7f0400f9, 0x7f0400fa, 0x7f0400fb, 0x7f0400fd, 0x7f0400fe, 0x7f0400ff,
    0x7f040100, 0x7f040119, 0x7f04011b, 0x7f040131, 0x7f040160, 0x7f04018f, 0x7f040194,
    0x7f040195, 0x7f04019b, 0x7f0401a0, 0x7f0401b1, 0x7f0401b2, 0x7f0401b6, 0x7f0401b7,
    0x7f0401b9, 0x7f040245, 0x7f040258, 0x7f0402ea, 0x7f0402eb, 0x7f0402ec, 0x7f0402ed,
    0x7f0402f0, 0x7f0402f1, 0x7f0402f2, 0x7f0402f3, 0x7f0402f4, 0x7f0402f5, 0x7f0402f6,
    0x7f0402f7, 0x7f0402f8, 0x7f04039c, 0x7f04039d, 0x7f04039e, 0x7f0403b4, 0x7f0403b6,
    0x7f0403d1, 0x7f0403d3, 0x7f0403d4, 0x7f0403d5, 0x7f0403f0, 0x7f0403f5, 0x7f0403f7,
    0x7f0403f8, 0x7f040425, 0x7f040426, 0x7f040460, 0x7f04049c, 0x7f04049e, 0x7f04049f,
    0x7f0404a0, 0x7f0404a2, 0x7f0404a3, 0x7f0404a4, 0x7f0404a5, 0x7f0404b0, 0x7f0404b1,
    0x7f0404f0, 0x7f0404f1, 0x7f0404f3, 0x7f0404f4, 0x7f04051b, 0x7f04052a, 0x7f04052b,
    0x7f04052c, 0x7f04052d, 0x7f04052e, 0x7f04052f, 0x7f040530, 0x7f040531, 0x7f040532,
    0x7f040533
  };
  /**
   * Twenty-two ids, all beginning 0x7f04, so indices 0 to 21 are valid. 0x7f040519 and 0x7f04051a
   * fill slots 20 and 21.
   */
  public static int[] ids_F = {
    0x7f04004d, 0x7f040057, 0x7f040058, 0x7f040059, 0x7f04005a, 0x7f04005b, 0x7f04005d,
    0x7f04005e, 0x7f04005f, 0x7f040060, 0x7f040061, 0x7f040062, 0x7f040063, 0x7f040064,
    0x7f040065, 0x7f040247, 0x7f040248, 0x7f040331, 0x7f040381, 0x7f040383, 0x7f040519,
    0x7f04051a
  };
  /**
   * Nine entries: one 0x0101 id at slot 0 followed by eight 0x7f04 ids, so slot 8 holds
   * 0x7f040504.
   */
  public static int[] ids_c0 = {
    0x01010139, 0x7f04023c, 0x7f04025f, 0x7f04033e, 0x7f04040a, 0x7f04040c, 0x7f0404fc,
    0x7f0404ff, 0x7f040504
  };
  /**
   * Seventeen ids. 0x7f040395, 0x7f040397 and 0x7f040398 sit at slots 13, 14 and 15 here, while
   * ids_H0 holds the same three at 17, 18 and 19.
   */
  public static int[] ids_l0 = {
    0x7f040029, 0x7f040055, 0x7f0401ba, 0x7f0401ec, 0x7f0401ed, 0x7f0401ee, 0x7f0401ef,
    0x7f0401f0, 0x7f0401f1, 0x7f0401f2, 0x7f040240, 0x7f040339, 0x7f040379, 0x7f040395,
    0x7f040397, 0x7f040398, 0x7f0403df
  };
  public static int[] ids_D0 = {0x01010140, 0x7f040147, 0x7f040270};
  /**
   * Twenty-four ids. ids_V8 starts with the same five ids, so indices 0 to 4 read identical values
   * from both arrays, while index 5 already differs.
   */
  public static int[] ids_H0 = {
    0x0101011f, 0x01010120, 0x01010440, 0x7f040055, 0x7f04006c, 0x7f04006d, 0x7f04006e,
    0x7f04006f, 0x7f040070, 0x7f040072, 0x7f040073, 0x7f040074, 0x7f040075, 0x7f040231,
    0x7f0402fe, 0x7f0402ff, 0x7f040300, 0x7f040395, 0x7f040397, 0x7f040398, 0x7f04039b,
    0x7f0403fc, 0x7f040404, 0x7f040409
  };
  public static int[] ids_f1 = {0x7f040033};
  public static int[] ids_g1 = {0x7f0403d0, 0x7f040407};
  /**
   * Thirteen entries: two 0x0101 ids, then eleven 0x7f04 ids. 0x7f040157 is slot 8 here but slot 0
   * in ids_L8.
   */
  public static int[] ids_h1 = {
    0x0101013f, 0x01010140, 0x7f04009e, 0x7f04009f, 0x7f0400a0, 0x7f0400a2, 0x7f0400a3,
    0x7f0400a4, 0x7f040157, 0x7f040158, 0x7f04015a, 0x7f04015b, 0x7f04015d
  };
  public static int[] ids_j1 = {0x01010108, 0x7f0400b3, 0x7f0400b4, 0x7f0400b5};
  /**
   * Forty-two ids: seven beginning 0x0101 at slots 0 to 6, then thirty-five beginning 0x7f04. An
   * index above 41 is out of range here.
   */
  public static int[] ids_k1 = {
    0x01010034, 0x01010095, 0x01010098, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5,
    0x7f0400b9, 0x7f0400ba, 0x7f0400be, 0x7f0400bf, 0x7f0400c2, 0x7f0400c3, 0x7f0400c4,
    0x7f0400c6, 0x7f0400c7, 0x7f0400c8, 0x7f0400c9, 0x7f0400ca, 0x7f0400cb, 0x7f0400cc,
    0x7f0400d1, 0x7f0400d2, 0x7f0400d3, 0x7f0400d5, 0x7f0400e5, 0x7f0400e6, 0x7f0400e7,
    0x7f0400e8, 0x7f0400e9, 0x7f0400ea, 0x7f0400eb, 0x7f0401cc, 0x7f04023d, 0x7f04024b,
    0x7f040250, 0x7f0403e1, 0x7f0403fc, 0x7f040404, 0x7f04040e, 0x7f0404b2, 0x7f0404c1
  };
  /**
   * 0x7f0403f9 and 0x7f04041d are slots 4 and 6 here but slots 2 and 3 in ids_Q4, another case
   * where shared ids do not share positions.
   */
  public static int[] ids_a2 = {0x7f0400b8, 0x7f0400cd, 0x7f0400ce, 0x7f0400cf, 0x7f0403f9, 0x7f04041b, 0x7f04041d};
  public static int[] ids_i2 = {0x7f040260, 0x7f040262, 0x7f040263};
  public static int[] ids_m2 = {0x7f0400e1, 0x7f0400e4};
  public static int[] ids_p2 = {0x7f0400e2, 0x7f04031d, 0x7f0403fa};
  /**
   * Twenty-four ids, all beginning 0x7f04, so indices 0 to 23 are valid, with 0x7f0404ef last at
   * slot 23.
   */
  public static int[] ids_t2 = {
    0x7f0400f0, 0x7f0400f1, 0x7f0400f2, 0x7f04015e, 0x7f0401dc, 0x7f0401dd, 0x7f0401de,
    0x7f0401df, 0x7f0401e0, 0x7f0401e1, 0x7f0401e2, 0x7f0401e3, 0x7f0401eb, 0x7f04022b,
    0x7f040334, 0x7f0403ea, 0x7f0403ec, 0x7f040447, 0x7f0404df, 0x7f0404e1, 0x7f0404e2,
    0x7f0404e9, 0x7f0404ec, 0x7f0404ef
  };
  public static int[] ids_S2 = {0x7f04029a, 0x7f04029b};
  public static int[] ids_V2 = {0x010101a5, 0x0101031f, 0x01010647, 0x7f040034, 0x7f04028d};
  public static int[] ids_W2 = {0x01010107, 0x7f040092, 0x7f04009c, 0x7f04009d};
  /**
   * 124 ids: the 0x0101 group fills slots 0 to 26, and the 0x7f04 group starts with 0x7f040038 at
   * slot 27.
   */
  public static int[] ids_X2 = {
    0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8,
    0x010100f9, 0x010100fa, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x0101031f,
    0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326,
    0x01010327, 0x01010328, 0x010103b5, 0x010103b6, 0x010103fa, 0x01010440, 0x7f040038,
    0x7f04003b, 0x7f040067, 0x7f040068, 0x7f040069, 0x7f0400b1, 0x7f04014c, 0x7f04014d,
    0x7f0401a4, 0x7f04020c, 0x7f04020d, 0x7f04020e, 0x7f04020f, 0x7f040210, 0x7f040211,
    0x7f040212, 0x7f040213, 0x7f040214, 0x7f040215, 0x7f040216, 0x7f040217, 0x7f040218,
    0x7f04021a, 0x7f04021b, 0x7f04021c, 0x7f04021d, 0x7f04021e, 0x7f040233, 0x7f04029f,
    0x7f0402a0, 0x7f0402a1, 0x7f0402a2, 0x7f0402a3, 0x7f0402a4, 0x7f0402a5, 0x7f0402a6,
    0x7f0402a7, 0x7f0402a8, 0x7f0402a9, 0x7f0402aa, 0x7f0402ab, 0x7f0402ac, 0x7f0402ad,
    0x7f0402ae, 0x7f0402af, 0x7f0402b0, 0x7f0402b1, 0x7f0402b2, 0x7f0402b3, 0x7f0402b4,
    0x7f0402b5, 0x7f0402b6, 0x7f0402b7, 0x7f0402b8, 0x7f0402b9, 0x7f0402ba, 0x7f0402bb,
    0x7f0402bc, 0x7f0402bd, 0x7f0402be, 0x7f0402bf, 0x7f0402c0, 0x7f0402c1, 0x7f0402c2,
    0x7f0402c3, 0x7f0402c4, 0x7f0402c5, 0x7f0402c6, 0x7f0402c7, 0x7f0402c8, 0x7f0402c9,
    0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f0402ce, 0x7f0402cf, 0x7f0402d0, 0x7f0402d1,
    0x7f0402d2, 0x7f0402d3, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6, 0x7f0402da, 0x7f0402e2,
    0x7f040370, 0x7f040371, 0x7f0403a4, 0x7f0403ac, 0x7f0403b2, 0x7f0403cb, 0x7f0403cc,
    0x7f0403cd, 0x7f040507, 0x7f040509, 0x7f04050b, 0x7f040520
  };
  /**
   * 115 ids. Its 0x0101 group differs from ids_X2's, so 0x7f040067, present in both, is slot 25
   * here but slot 29 in ids_X2.
   */
  public static int[] ids_Y2 = {
    0x010100c4, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9, 0x010100dc,
    0x010100f4, 0x010100f5, 0x010100f6, 0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa,
    0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x010103b3, 0x010103b4, 0x010103b5,
    0x010103b6, 0x01010440, 0x0101053b, 0x0101053c, 0x7f040067, 0x7f040068, 0x7f040069,
    0x7f0400b1, 0x7f0400d9, 0x7f0400da, 0x7f0400db, 0x7f0400dc, 0x7f0400dd, 0x7f040149,
    0x7f04014c, 0x7f04014d, 0x7f04020c, 0x7f04020d, 0x7f04020e, 0x7f04020f, 0x7f040210,
    0x7f040211, 0x7f040212, 0x7f040213, 0x7f040214, 0x7f040215, 0x7f040216, 0x7f040217,
    0x7f040218, 0x7f04021a, 0x7f04021b, 0x7f04021c, 0x7f04021d, 0x7f04021e, 0x7f040233,
    0x7f040294, 0x7f04029f, 0x7f0402a0, 0x7f0402a1, 0x7f0402a2, 0x7f0402a3, 0x7f0402a4,
    0x7f0402a5, 0x7f0402a6, 0x7f0402a7, 0x7f0402a8, 0x7f0402a9, 0x7f0402aa, 0x7f0402ab,
    0x7f0402ac, 0x7f0402ad, 0x7f0402ae, 0x7f0402af, 0x7f0402b0, 0x7f0402b1, 0x7f0402b2,
    0x7f0402b3, 0x7f0402b4, 0x7f0402b5, 0x7f0402b6, 0x7f0402b7, 0x7f0402b8, 0x7f0402b9,
    0x7f0402ba, 0x7f0402bb, 0x7f0402bc, 0x7f0402bd, 0x7f0402be, 0x7f0402bf, 0x7f0402c0,
    0x7f0402c1, 0x7f0402c2, 0x7f0402c3, 0x7f0402c4, 0x7f0402c5, 0x7f0402c6, 0x7f0402c7,
    0x7f0402c8, 0x7f0402c9, 0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f0402ce, 0x7f0402cf,
    0x7f0402d0, 0x7f0402d1, 0x7f0402d2, 0x7f0402d3, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6,
    0x7f0402da, 0x7f0402db, 0x7f0402e2
  };
  public static int[] ids_Z2 = {0x7f04014f, 0x7f0403b1};
  /**
   * Compared with ids_X2, this array has 0x010101b5 and 0x010101b6 at slots 13 and 14. That pushes
   * 0x0101031f from slot 13 in ids_X2 to slot 15 here, the shift any insertion causes for the ids
   * after it.
   */
  public static int[] ids_a3 = {
    0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8,
    0x010100f9, 0x010100fa, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x010101b5,
    0x010101b6, 0x0101031f, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324,
    0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103b5, 0x010103b6, 0x010103fa,
    0x01010440, 0x7f040038, 0x7f04003b, 0x7f040067, 0x7f040068, 0x7f040069, 0x7f0400b1,
    0x7f040148, 0x7f04014c, 0x7f04014d, 0x7f04018e, 0x7f0401a4, 0x7f04020c, 0x7f04020d,
    0x7f04020e, 0x7f04020f, 0x7f040210, 0x7f040211, 0x7f040212, 0x7f040213, 0x7f040214,
    0x7f040215, 0x7f040216, 0x7f040217, 0x7f040218, 0x7f04021a, 0x7f04021b, 0x7f04021c,
    0x7f04021d, 0x7f04021e, 0x7f040233, 0x7f04029f, 0x7f0402a0, 0x7f0402a1, 0x7f0402a2,
    0x7f0402a3, 0x7f0402a4, 0x7f0402a5, 0x7f0402a6, 0x7f0402a7, 0x7f0402a8, 0x7f0402a9,
    0x7f0402aa, 0x7f0402ab, 0x7f0402ac, 0x7f0402ad, 0x7f0402ae, 0x7f0402af, 0x7f0402b0,
    0x7f0402b2, 0x7f0402b3, 0x7f0402b4, 0x7f0402b5, 0x7f0402b6, 0x7f0402b7, 0x7f0402b8,
    0x7f0402b9, 0x7f0402ba, 0x7f0402bb, 0x7f0402bc, 0x7f0402bd, 0x7f0402be, 0x7f0402bf,
    0x7f0402c0, 0x7f0402c1, 0x7f0402c2, 0x7f0402c3, 0x7f0402c4, 0x7f0402c5, 0x7f0402c6,
    0x7f0402c7, 0x7f0402c9, 0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f0402ce, 0x7f0402cf,
    0x7f0402d0, 0x7f0402d1, 0x7f0402d2, 0x7f0402d3, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6,
    0x7f0402da, 0x7f0402e2, 0x7f040370, 0x7f040371, 0x7f0403a4, 0x7f0403ac, 0x7f0403b2,
    0x7f0403cd, 0x7f040509, 0x7f04050b
  };
  public static int[] ids_b3 = {0x7f04028c, 0x7f040445};
  public static int[] ids_c3 = {0x010100b3, 0x7f040297, 0x7f040298, 0x7f040299, 0x7f0402cd, 0x7f0402d8, 0x7f0402d9};
  public static int[] ids_d3 = {
    0x7f040042, 0x7f040177, 0x7f040178, 0x7f040179, 0x7f04017a, 0x7f04017b, 0x7f04017c,
    0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f04033b
  };
  public static int[] ids_e3 = {
    0x7f040040, 0x7f040041, 0x7f040066, 0x7f0400f8, 0x7f0401a9, 0x7f040230, 0x7f040424,
    0x7f0404c7
  };
  /**
   * One entry, 0x7f0401ba, which is also slot 1 of ids_g3 and slot 12 of ids_a. Index 0 reads it
   * here but reads other ids from those arrays.
   */
  public static int[] ids_f3 = {0x7f0401ba};
  public static int[] ids_g3 = {0x7f0400ef, 0x7f0401ba, 0x7f0401e4, 0x7f0401e5, 0x7f04023d, 0x7f04040e, 0x7f040413};
  /**
   * ids_G3 holds just the first id of this pair, so index 0 reads 0x7f04006a from both, while
   * index 1 is valid only here.
   */
  public static int[] ids_n3 = {0x7f04006a, 0x7f04006b};
  public static int[] ids_q3 = {
    0x0101000e, 0x7f040055, 0x7f040056, 0x7f040079, 0x7f0401ba, 0x7f0401cc, 0x7f0401f3,
    0x7f0401f4, 0x7f04023d, 0x7f040249, 0x7f040333, 0x7f0403c7, 0x7f0403e1, 0x7f0403fc,
    0x7f040404, 0x7f04040e, 0x7f040513
  };
  public static int[] ids_G3 = {0x7f04006a};
  public static int[] ids_I3 = {0x7f040281, 0x7f0402e8};
  public static int[] ids_L3 = {0x7f040221, 0x7f040222, 0x7f040223, 0x7f040224, 0x7f040225, 0x7f040226, 0x7f040227};
  public static int[] ids_M3 = {
    0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f04021f, 0x7f040228,
    0x7f040229, 0x7f04022a, 0x7f040510
  };
  public static int[] ids_N3 = {0x01010109, 0x01010200, 0x7f04022d};
  /**
   * ids_S3 is this array without 0x010100d0, so 0x010100d1 is slot 2 here but slot 1 there. Slot
   * 0, 0x01010003, agrees in both.
   */
  public static int[] ids_R3 = {0x01010003, 0x010100d0, 0x010100d1};
  public static int[] ids_S3 = {0x01010003, 0x010100d1};
  public static int[] ids_T3 = {
    0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201,
    0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
  };
  public static int[] ids_U3 = {0x010101a5, 0x01010514};
  public static int[] ids_V3 = {
    0x7f040036, 0x7f040076, 0x7f04008c, 0x7f04015f, 0x7f040174, 0x7f040259, 0x7f04025a,
    0x7f04025b, 0x7f04025c, 0x7f04038f, 0x7f0403e3, 0x7f0403e4, 0x7f0403e7, 0x7f040522
  };
  /**
   * These seven ids are exactly slots 14 to 20 of ids_H0, in the same order, so index i here
   * corresponds to i + 14 there. For example, index 0, 0x7f0402fe, is slot 14 of ids_H0.
   */
  public static int[] ids_W3 = {0x7f0402fe, 0x7f0402ff, 0x7f040300, 0x7f040395, 0x7f040397, 0x7f040398, 0x7f04039b};
  public static int[] ids_a4 = {
    0x0101031f, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325,
    0x01010326, 0x01010327, 0x01010328, 0x010103fa, 0x01010440, 0x7f040176, 0x7f04022f,
    0x7f040370, 0x7f040372, 0x7f040507, 0x7f040509, 0x7f04050b
  };
  /**
   * ids_d4 matches this array in slots 0 to 15, and both hold 21 ids. From slot 16 on they part:
   * this one holds 0x7f040524 to 0x7f040528 and ids_d4 holds 0x7f040523 to 0x7f040527, so index 16
   * reads 0x7f040524 here but 0x7f040523 there.
   */
  public static int[] ids_b4 = {
    0x0101031f, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327,
    0x01010328, 0x010103fa, 0x01010440, 0x7f040176, 0x7f04022f, 0x7f040370, 0x7f040372,
    0x7f040509, 0x7f04050b, 0x7f040524, 0x7f040525, 0x7f040526, 0x7f040527, 0x7f040528
  };
  public static int[] ids_c4 = {
    0x7f040176, 0x7f0401a4, 0x7f04022f, 0x7f04028a, 0x7f040372, 0x7f0403a4, 0x7f0403a6,
    0x7f0403a7, 0x7f0403a8, 0x7f0403a9, 0x7f04041e, 0x7f040509
  };
  public static int[] ids_d4 = {
    0x0101031f, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327,
    0x01010328, 0x010103fa, 0x01010440, 0x7f040176, 0x7f04022f, 0x7f040370, 0x7f040372,
    0x7f040509, 0x7f04050b, 0x7f040523, 0x7f040524, 0x7f040525, 0x7f040526, 0x7f040527
  };
  public static int[] ids_e4 = {
    0x7f04022f, 0x7f040372, 0x7f040373, 0x7f040374, 0x7f040384, 0x7f040386, 0x7f040387,
    0x7f04050d, 0x7f04050e, 0x7f04050f, 0x7f04051d, 0x7f04051e, 0x7f04051f
  };
  /**
   * 76 ids, so indices up to 75 fit. Its 0x0101 group has nine ids at slots 0 to 8.
   */
  public static int[] ids_f4 = {
    0x010100c4, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa,
    0x010103b5, 0x010103b6, 0x7f040067, 0x7f040068, 0x7f040069, 0x7f0400b1, 0x7f04014c,
    0x7f04014d, 0x7f040233, 0x7f04029f, 0x7f0402a0, 0x7f0402a1, 0x7f0402a2, 0x7f0402a3,
    0x7f0402a4, 0x7f0402a5, 0x7f0402a6, 0x7f0402a7, 0x7f0402a8, 0x7f0402a9, 0x7f0402aa,
    0x7f0402ab, 0x7f0402ac, 0x7f0402ad, 0x7f0402ae, 0x7f0402af, 0x7f0402b0, 0x7f0402b1,
    0x7f0402b2, 0x7f0402b3, 0x7f0402b4, 0x7f0402b5, 0x7f0402b6, 0x7f0402b7, 0x7f0402b8,
    0x7f0402b9, 0x7f0402ba, 0x7f0402bb, 0x7f0402bc, 0x7f0402bd, 0x7f0402be, 0x7f0402bf,
    0x7f0402c0, 0x7f0402c2, 0x7f0402c3, 0x7f0402c4, 0x7f0402c5, 0x7f0402c6, 0x7f0402c7,
    0x7f0402c8, 0x7f0402c9, 0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f0402ce, 0x7f0402cf,
    0x7f0402d0, 0x7f0402d1, 0x7f0402d2, 0x7f0402d3, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6,
    0x7f0402da, 0x7f0402e2, 0x7f040332, 0x7f040336, 0x7f04033d, 0x7f040341
  };
  /**
   * Nine ids. 0x010100c4, slot 0 in ids_X2 and ids_Cc, is slot 1 here because 0x010100af sorts
   * before it.
   */
  public static int[] ids_g4 = {
    0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128, 0x7f040199, 0x7f04019e,
    0x7f040337, 0x7f04040d
  };
  public static int[] ids_h4 = {0x010100b3, 0x010100f4, 0x010100f5, 0x01010181};
  public static int[] ids_i4 = {0x7f04025d, 0x7f040261};
  public static int[] ids_l4 = {0x010102ac, 0x010102ad};
  public static int[] ids_m4 = {0x7f04004e, 0x7f04004f, 0x7f040050, 0x7f040051};
  public static int[] ids_n4 = {0x7f040301, 0x7f040302, 0x7f040303, 0x7f040304, 0x7f040305, 0x7f040306};
  public static int[] ids_o4 = {0x01010220, 0x0101048c, 0x7f040416, 0x7f040417, 0x7f040418, 0x7f040419};
  public static int[] ids_v4 = {
    0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x010101e5, 0x7f040055,
    0x7f040056, 0x7f040168, 0x7f0401ba, 0x7f04024a, 0x7f04024c, 0x7f04024d, 0x7f04024e,
    0x7f040251, 0x7f040252, 0x7f0403e1, 0x7f0403fc, 0x7f040404, 0x7f040448, 0x7f040449,
    0x7f0404ee
  };
  public static int[] ids_Q4 = {0x0101000e, 0x7f0400b7, 0x7f0403f9, 0x7f04041d};
  public static int[] ids_V4 = {
    0x0101020d, 0x7f040181, 0x7f040182, 0x7f040183, 0x7f040184, 0x7f040380, 0x7f0403d2,
    0x7f040538, 0x7f040539, 0x7f04053a
  };
  /**
   * Ten ids. 0x010101b7 to 0x010101ba fill slots 0 to 3; ids_v4 holds the same four ids at slots 1
   * to 4.
   */
  public static int[] ids_e5 = {
    0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f04026e, 0x7f04027a, 0x7f04027b,
    0x7f040282, 0x7f040283, 0x7f040287
  };
  public static int[] ids_p5 = {
    0x010101e5, 0x7f0400a1, 0x7f0400b9, 0x7f0400bb, 0x7f0400bc, 0x7f0400bd, 0x7f0400be,
    0x7f0403e1, 0x7f0403fc, 0x7f040404, 0x7f04043f, 0x7f040448, 0x7f040449
  };
  /**
   * Eleven ids. 0x7f04009c is slot 2 in ids_W2 but slot 5 here, because 0x7f040094, 0x7f040096 and
   * 0x7f040097 come before it.
   */
  public static int[] ids_A5 = {
    0x01010107, 0x7f040092, 0x7f040094, 0x7f040096, 0x7f040097, 0x7f04009c, 0x7f0400b0,
    0x7f0400c0, 0x7f0401cf, 0x7f0401d6, 0x7f040516
  };
  public static int[] ids_L5 = {0x7f040440, 0x7f040441};
  public static int[] ids_M5 = {0x7f04019a, 0x7f04019c, 0x7f04019d, 0x7f04019f, 0x7f040292};
  public static int[] ids_S5 = {0x7f04009c, 0x7f040516};
  public static int[] ids_V5 = {0x7f0403fc, 0x7f040404};
  public static int[] ids_Y5 = {0x7f0404ca, 0x7f0404cb, 0x7f0404cc, 0x7f040500, 0x7f040501, 0x7f040502};
  public static int[] ids_f6 = {0x010104b6, 0x0101057f, 0x7f0402e7};
  /**
   * ids_f6 and this array differ only in slot 0, so slots 1 and 2 hold 0x0101057f and 0x7f0402e7
   * in both.
   */
  public static int[] ids_j6 = {0x01010034, 0x0101057f, 0x7f0402e7};
  public static int[] ids_n6 = {0x7f0400e3, 0x7f04028b};
  public static int[] ids_o6 = {0x7f0402fa, 0x7f0402fc, 0x7f040379, 0x7f040451, 0x7f0404e0};
  public static int[] ids_u6 = {0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0};
  /**
   * Twenty-three ids. 0x0101000e, slot 0 of ids_u6, is slot 1 here because 0x01010002 precedes it.
   */
  public static int[] ids_v6 = {
    0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df,
    0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 0x7f04000f,
    0x7f040023, 0x7f040025, 0x7f040035, 0x7f040150, 0x7f040251, 0x7f040252, 0x7f040382,
    0x7f04040b, 0x7f0404f6
  };
  public static int[] ids_w6 = {
    0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f, 0x01010130, 0x01010131,
    0x7f0403c6, 0x7f04044a
  };
  public static int[] ids_x6 = {0x7f040342, 0x7f040343, 0x7f040344, 0x7f040345, 0x7f040346, 0x7f040347};
  public static int[] ids_y6 = {
    0x7f040038, 0x7f04003b, 0x7f0401a4, 0x7f04036f, 0x7f040371, 0x7f0403a4, 0x7f0403cb,
    0x7f0403cc, 0x7f0403cd, 0x7f040509
  };
  public static int[] ids_z6 = {0x7f040385, 0x7f040388};
  public static int[] ids_A6 = {0x7f04003e, 0x7f040175, 0x7f040294, 0x7f040348, 0x7f040370, 0x7f04040f};
  public static int[] ids_B6 = {0x7f040185, 0x7f040295};
  public static int[] ids_C6 = {0x7f040482, 0x7f040483, 0x7f040484};
  public static int[] ids_D6 = {0x01010155, 0x01010159, 0x010101a5, 0x7f0402fd, 0x7f0403fc};
  public static int[] ids_J6 = {
    0x7f040055, 0x7f0401ba, 0x7f04026c, 0x7f04026d, 0x7f040272, 0x7f040273, 0x7f040277,
    0x7f040278, 0x7f040279, 0x7f040285, 0x7f040286, 0x7f040287, 0x7f040290, 0x7f040338
  };
  public static int[] ids_Y6 = {0x7f040236, 0x7f040275, 0x7f04033a, 0x7f040395, 0x7f04039b};
  /**
   * Thirty-five ids, four of them 0x0101 ids at slots 0 to 3, with 0x7f0401ba at slot 8.
   */
  public static int[] ids_e7 = {
    0x010100b3, 0x010100d4, 0x010100dd, 0x0101011f, 0x7f04007c, 0x7f04019c, 0x7f04019d,
    0x7f0401af, 0x7f0401ba, 0x7f040236, 0x7f04026d, 0x7f04026f, 0x7f040271, 0x7f040272,
    0x7f040273, 0x7f040274, 0x7f040279, 0x7f04027a, 0x7f04027b, 0x7f04027c, 0x7f04027d,
    0x7f04027e, 0x7f04027f, 0x7f040280, 0x7f040284, 0x7f040287, 0x7f040288, 0x7f040338,
    0x7f0403fc, 0x7f040404, 0x7f04044b, 0x7f04044c, 0x7f04044d, 0x7f04044e, 0x7f0404f7
  };
  public static int[] ids_M7 = {0x7f0400e0, 0x7f040481};
  public static int[] ids_N7 = {
    0x7f040043, 0x7f0401a1, 0x7f0401a2, 0x7f0401a3, 0x7f0402e6, 0x7f04032e, 0x7f040335,
    0x7f040375, 0x7f04037e, 0x7f04038a, 0x7f0403e2, 0x7f04042d, 0x7f04042e, 0x7f04042f,
    0x7f040430, 0x7f040431, 0x7f0404f8, 0x7f0404f9, 0x7f0404fa
  };
  public static int[] ids_O7 = {0x01010176, 0x010102c9, 0x7f04038e};
  /**
   * A single id at slot 0; as with the other one-entry arrays, any index other than 0 throws.
   */
  public static int[] ids_P7 = {0x7f04043c};
  public static int[] ids_Q7 = {0x010100dc, 0x0101031f, 0x7f0402c1, 0x7f040370, 0x7f040520};
  public static int[] ids_R7 = {0x7f04031d};
  public static int[] ids_T7 = {0x7f04033f, 0x7f040518};
  public static int[] ids_W7 = {0x7f040394, 0x7f04039a};
  public static int[] ids_X7 = {
    0x010100c4, 0x010100eb, 0x010100f1, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7, 0x7f0401f8,
    0x7f0401f9, 0x7f040296, 0x7f0403e0, 0x7f040423, 0x7f040433
  };
  public static int[] ids_Y7 = {0x7f040266};
  public static int[] ids_a8 = {0x7f040071};
  public static int[] ids_c8 = {
    0x01010034, 0x0101014f, 0x01010150, 0x7f040186, 0x7f040188, 0x7f0401ba, 0x7f04022c,
    0x7f04023e, 0x7f040379, 0x7f040448, 0x7f040449, 0x7f0404de
  };
  /**
   * Twenty-seven ids. Seven beginning 0x0101 take slots 0 to 6, so the 0x7f04 ids run from slot 7
   * to 26.
   */
  public static int[] ids_p8 = {
    0x01010034, 0x010100da, 0x0101011f, 0x0101014f, 0x01010150, 0x01010220, 0x01010264,
    0x7f040039, 0x7f04003a, 0x7f040045, 0x7f0400e5, 0x7f040146, 0x7f040187, 0x7f040232,
    0x7f040236, 0x7f04023e, 0x7f040253, 0x7f040293, 0x7f0403ce, 0x7f0403cf, 0x7f0403ed,
    0x7f0403ee, 0x7f0403ef, 0x7f04044f, 0x7f040458, 0x7f040515, 0x7f040521
  };
  public static int[] ids_A8 = {
    0x7f040163, 0x7f040164, 0x7f040165, 0x7f040166, 0x7f040167, 0x7f040169, 0x7f04016a,
    0x7f04016b, 0x7f04016c, 0x7f04016d
  };
  public static int[] ids_L8 = {
    0x7f040157, 0x7f040158, 0x7f040159, 0x7f04015a, 0x7f04015b, 0x7f04015c, 0x7f04015d,
    0x7f0403fc, 0x7f040404, 0x7f040448, 0x7f040449
  };
  public static int[] ids_V8 = {
    0x0101011f, 0x01010120, 0x01010440, 0x7f040055, 0x7f04006c, 0x7f040162, 0x7f0403fc,
    0x7f040404
  };
  public static int[] ids_b9 = {
    0x0101000e, 0x01010024, 0x01010146, 0x010102de, 0x010102df, 0x7f040234, 0x7f040235,
    0x7f04028e, 0x7f04028f, 0x7f040340, 0x7f0404c8, 0x7f0404c9, 0x7f0404cd, 0x7f0404ce,
    0x7f0404cf, 0x7f0404d3, 0x7f0404d4, 0x7f0404d5, 0x7f0404d9, 0x7f0404da, 0x7f0404db,
    0x7f0404fc, 0x7f0404fd, 0x7f0404fe, 0x7f040503
  };
  public static int[] ids_A9 = {0x7f040420, 0x7f040421, 0x7f040422};
  public static int[] ids_B9 = {
    0x0101011f, 0x7f040024, 0x7f04003c, 0x7f040052, 0x7f040055, 0x7f040056, 0x7f0401ba,
    0x7f04032f, 0x7f0403fc, 0x7f040404
  };
  public static int[] ids_M9 = {0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f0403b5};
  public static int[] ids_N9 = {0x010100d0, 0x7f04014e};
  /**
   * Same six ids in the same order as ids_h, so any index valid for one reads the same id from the
   * other, as long as neither is changed.
   */
  public static int[] ids_O9 = {0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d};
  /**
   * One entry, so only index 0 is valid. Its id is slot 1 in ids_i and slot 0 in ids_j.
   */
  public static int[] ids_P9 = {0x01010199};
  public static int[] ids_Q9 = {0x7f040189};
  public static int[] ids_R9 = {
    0x01010124, 0x01010125, 0x01010142, 0x7f040411, 0x7f04042c, 0x7f04045c, 0x7f04045d,
    0x7f040461, 0x7f0404d0, 0x7f0404d1, 0x7f0404d2, 0x7f0404fb, 0x7f040505, 0x7f040506
  };
  public static int[] ids_S9 = {0x7f040516};
  public static int[] ids_U9 = {0x01010002, 0x010100f2, 0x0101014f};
  /**
   * Twenty-seven ids, so indices 0 to 26 are valid, with 0x7f040480 at slot 26.
   */
  public static int[] ids_Y9 = {
    0x7f040464, 0x7f040465, 0x7f040466, 0x7f040467, 0x7f040468, 0x7f040469, 0x7f04046a,
    0x7f04046b, 0x7f04046c, 0x7f04046d, 0x7f04046e, 0x7f04046f, 0x7f040470, 0x7f040471,
    0x7f040472, 0x7f040473, 0x7f040474, 0x7f040475, 0x7f040476, 0x7f040477, 0x7f040478,
    0x7f040479, 0x7f04047b, 0x7f04047c, 0x7f04047e, 0x7f04047f, 0x7f040480
  };
  public static int[] ids_Aa = {
    0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161,
    0x01010162, 0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f040220, 0x7f040229,
    0x7f040485, 0x7f0404bc
  };
  public static int[] ids_Oa = {0x7f0404b7};
  /**
   * Seventy-two ids in slots 0 to 71, seven of them 0x0101 ids at slots 0 to 6. 0x7f040457 is last
   * at slot 71, which id_ic's value 71 reaches exactly; an index of 72 or more throws here.
   */
  public static int[] ids_Qa = {
    0x0101000e, 0x0101009a, 0x0101011f, 0x0101013f, 0x01010150, 0x01010157, 0x0101015a,
    0x7f040081, 0x7f040082, 0x7f040083, 0x7f040084, 0x7f040085, 0x7f040086, 0x7f040087,
    0x7f040088, 0x7f040089, 0x7f04008a, 0x7f04008b, 0x7f04016e, 0x7f04016f, 0x7f040170,
    0x7f040171, 0x7f040172, 0x7f040173, 0x7f0401c2, 0x7f0401c3, 0x7f0401c4, 0x7f0401c5,
    0x7f0401c6, 0x7f0401c7, 0x7f0401c8, 0x7f0401c9, 0x7f0401d0, 0x7f0401d1, 0x7f0401d2,
    0x7f0401d3, 0x7f0401d4, 0x7f0401d5, 0x7f0401d7, 0x7f0401d8, 0x7f0401db, 0x7f040238,
    0x7f040239, 0x7f04023a, 0x7f04023b, 0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244,
    0x7f04039f, 0x7f0403a0, 0x7f0403a1, 0x7f0403a2, 0x7f0403a3, 0x7f0403ae, 0x7f0403af,
    0x7f0403b0, 0x7f0403c3, 0x7f0403c4, 0x7f0403c5, 0x7f0403fc, 0x7f040404, 0x7f040435,
    0x7f040436, 0x7f040437, 0x7f040438, 0x7f040439, 0x7f04043a, 0x7f04043b, 0x7f040455,
    0x7f040456, 0x7f040457
  };
  /**
   * Three ids. 0x01010034 at slot 0 also opens ids_C, ids_D, ids_k1, ids_j6, ids_c8, ids_p8 and
   * ids_oc.
   */
  public static int[] ids_jc = {0x01010034, 0x7f0401ca, 0x7f0401cb};
  public static int[] ids_nc = {
    0x010100af, 0x01010140, 0x7f040093, 0x7f0400ed, 0x7f0400ee, 0x7f040151, 0x7f040152,
    0x7f040153, 0x7f040154, 0x7f040155, 0x7f040156, 0x7f0402f9, 0x7f0402fb, 0x7f040330,
    0x7f040338, 0x7f040377, 0x7f040378, 0x7f0403b5, 0x7f040450, 0x7f040452, 0x7f040453,
    0x7f0404df, 0x7f0404e3, 0x7f0404e4, 0x7f0404e5, 0x7f0404e6, 0x7f0404e7, 0x7f0404e8,
    0x7f0404ea, 0x7f0404eb
  };
  public static int[] ids_oc = {0x01010034, 0x01010098, 0x010100d5, 0x010100f6, 0x0101013f, 0x01010140, 0x0101014f, 0x7f040055};
  public static int[] ids_xc = {
    0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326,
    0x01010327, 0x01010328, 0x010103fa, 0x01010440, 0x7f040507
  };
  public static int[] ids_yc = {
    0x010100d0, 0x7f04004b, 0x7f04014a, 0x7f04014b, 0x7f0401b4, 0x7f040295, 0x7f04036d,
    0x7f0403a4, 0x7f040434, 0x7f040508, 0x7f04050a
  };
  public static int[] ids_zc = {0x7f04014e, 0x7f0403db, 0x7f0403dc, 0x7f0403dd, 0x7f0403de};
  /**
   * Forty-nine ids. Forty-six begin 0x0101 and fill slots 0 to 45, and the three 0x7f04 ids take
   * slots 46 to 48.
   */
  public static int[] ids_Ac = {
    0x01010000, 0x01010063, 0x01010064, 0x01010065, 0x01010066, 0x01010067, 0x01010068,
    0x01010069, 0x0101007f, 0x010100d0, 0x010100d1, 0x010100d2, 0x010100d3, 0x010100d4,
    0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9, 0x010100da, 0x010100db,
    0x010100dc, 0x010100dd, 0x010100de, 0x010100df, 0x010100e0, 0x010100e1, 0x010100e2,
    0x010100e3, 0x010100e4, 0x010100e5, 0x010100e6, 0x010100e7, 0x010100e8, 0x010100e9,
    0x0101013f, 0x01010140, 0x01010215, 0x01010216, 0x0101024e, 0x0101025e, 0x0101026f,
    0x01010273, 0x010102a8, 0x010102a9, 0x010102aa, 0x7f040396, 0x7f040399, 0x7f0404c6
  };
  /**
   * 0x7f040055 and 0x7f040056 are slots 1 and 2 here and slots 4 and 5 in ids_B9.
   */
  public static int[] ids_Bc = {0x010100d4, 0x7f040055, 0x7f040056};
  /**
   * One entry, 0x010100c4, which is also slot 0 of ids_X2, ids_Y2, ids_a3, ids_f4 and ids_X7.
   * Index 0 therefore reads the same id from all six arrays.
   */
  public static int[] ids_Cc = {0x010100c4};
  /**
   * The last array initialized: three 0x0101 ids, so indices 0 to 2 are valid. 0x010100d0 at slot
   * 0 is also slot 0 of ids_i and ids_N9.
   */
  public static int[] ids_Dc = {0x010100d0, 0x010100f2, 0x010100f3};

}
