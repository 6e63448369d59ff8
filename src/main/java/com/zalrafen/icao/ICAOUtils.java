/*
 * Maps the integer stage codes passed in by callers to ICAOReadIntermediateCode values, so
 * progress through document reading can be reported as enum constants.
 */
package com.zalrafen.icao;

/**
 * Holds a single static converter and keeps no state.
 */
public class ICAOUtils {

    /**
     * Converter function. Takes a raw intermediate read code and returns the matching
     * {@link ICAOReadIntermediateCode} for the current reading stage.
     * @param intermediateReadCode Intermediate constant
     * @return Current reading stage, or NONE for an unrecognised code
     */
    public static ICAOReadIntermediateCode convertIntermediateCodeConstant(int intermediateReadCode) {
        // The tests run in sequence. 0 gives BAC, 102 gives EAC, and 1 through 12 give the DG
        // constant with the same number, so 7 returns DG7. Any other value, such as 13 or -1,
        // falls through to NONE, which no code reaches except by that fallback.
        if (intermediateReadCode == 0)
            return ICAOReadIntermediateCode.BAC;
        else if (intermediateReadCode == 102)
            return ICAOReadIntermediateCode.EAC;
        else if (intermediateReadCode == 1)
            return ICAOReadIntermediateCode.DG1;
        else if (intermediateReadCode == 2)
            return ICAOReadIntermediateCode.DG2;
        else if (intermediateReadCode == 3)
            return ICAOReadIntermediateCode.DG3;
        else if (intermediateReadCode == 4)
            return ICAOReadIntermediateCode.DG4;
        else if (intermediateReadCode == 5)
            return ICAOReadIntermediateCode.DG5;
        else if (intermediateReadCode == 6)
            return ICAOReadIntermediateCode.DG6;
        else if (intermediateReadCode == 7)
            return ICAOReadIntermediateCode.DG7;
        else if (intermediateReadCode == 8)
            return ICAOReadIntermediateCode.DG8;
        else if (intermediateReadCode == 9)
            return ICAOReadIntermediateCode.DG9;
        else if (intermediateReadCode == 10)
            return ICAOReadIntermediateCode.DG10;
        else if (intermediateReadCode == 11)
            return ICAOReadIntermediateCode.DG11;
        else if (intermediateReadCode == 12)
            return ICAOReadIntermediateCode.DG12;
        else
            return ICAOReadIntermediateCode.NONE;
    }
}
