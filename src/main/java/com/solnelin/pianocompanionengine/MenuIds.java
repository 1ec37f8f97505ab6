package com.solnelin.pianocompanionengine;

public abstract class MenuIds {
    public static int menuLowerA = 2131689473;
    public static int menuLowerB = 2131689474;
    public static int menuLowerC = 2131689475;
    public static int menuLowerD = 2131689476;
    public static int menuLowerE = 2131689477;
    public static int menuLowerF = 2131689478;
    public static int menuLowerG = 2131689479;
    public static int menuLowerH = 2131689480;
    public static int menuLowerI = 2131689482;
    public static int menuLowerJ = 2131689486;
    public static int menuLowerK = 2131689487;
}
