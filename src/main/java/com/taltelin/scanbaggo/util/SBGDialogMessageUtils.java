package com.taltelin.scanbaggo.util;

/**
 * Formats the associates-busy dialog text from caller-supplied labels and counts.
 */
public class SBGDialogMessageUtils {

    /***
     * Build the dialog message text for Associate Busy Mode when there are associates.
     * @param regularAssociatesText - the text for Regular Associates displaying.
     * @param mobiletechsAssociatesText - the text for MobileTechs Associates displaying.
     * @param totalAssociatesText - the text for Total Associates displaying.
     * @param numberOfRegularAssociates - the number of regular associates.
     * @param numberOfMobileTechs - the number of mobile techs.
     * @param totalAssociates - the total number of associates.
     * @param endingText - the ending text of rest people line.
     * @return                      the composed string.
     */
    public static String getAttendantsBusyMessage(String regularAssociatesText, String mobiletechsAssociatesText,
                                                  String totalAssociatesText,
                                                  int numberOfRegularAssociates, int numberOfMobileTechs, int totalAssociates,
                                                  String endingText) {
        // Counts are printed as given; the total is not derived from the other two. For example,
        // labels "Regular", "Mobile", "Total" with 2, 1, 3 and ending "Wait" give "Regular
        // 2\nMobile 1\nTotal 3\n\nWait".
        StringBuilder dialogMessageBuilder = new StringBuilder();
        // Append Regular associates
        dialogMessageBuilder.append(regularAssociatesText).append(" ").append(Integer.toString(numberOfRegularAssociates)).append("\n");
        // Append mobiletechs associates
        dialogMessageBuilder.append(mobiletechsAssociatesText).append(" ").append(Integer.toString(numberOfMobileTechs)).append("\n");
        // Append total associates
        dialogMessageBuilder.append(totalAssociatesText).append(" ").append(Integer.toString(totalAssociates));
        // Append end of line snippet
        dialogMessageBuilder.append("\n\n").append(endingText);
        return dialogMessageBuilder.toString();
    }
}
