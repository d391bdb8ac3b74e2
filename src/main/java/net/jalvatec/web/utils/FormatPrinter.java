/*
 * Prints a fixed prefix once, then rewrites a status text after it in place using backspaces.
 * lastLength holds the length of the text currently shown.
 */
package net.jalvatec.web.utils;

public class FormatPrinter {
    private String content;
    private int lastLength = 0;

    public FormatPrinter(String tip) {
        content = tip;
        System.out.print(content);
    }

    private String buildBreakString(int length) {
        if (length == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("\b");
        }
        return sb.toString();
    }

    public void print(String str) {
        System.out.print(buildBreakString(lastLength));
        System.out.print(str);
        // blank out the rest of a longer text printed before
        for (int i = str.length(); i < lastLength; i++) {
            System.out.print(" ");
        }
        // Example: "100%" is shown and "5%" is printed. The code backs up 4, prints "5%" and 2
        // spaces, then backs up 2 more.
        System.out.print(buildBreakString(lastLength - str.length()));
        lastLength = str.length();
    }

    public void println() {
        System.out.println("");
    }
}
