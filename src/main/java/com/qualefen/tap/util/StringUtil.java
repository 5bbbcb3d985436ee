/*
 * Regex and joining helpers over plain strings.
 */
package com.qualefen.tap.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtil {
    /**
     * Collects capture groups 1..n of every match, in order; a pattern with no groups returns an
     * empty array, and a group that did not take part adds null.
     */
    public static String[] getMatches(String string, String pattern){
        List<String> matches =  new ArrayList<String>();
        Matcher matcher = Pattern.compile(pattern).matcher(string);
        while (matcher.find()) {
            for(int i = 0; i < matcher.groupCount(); i++){
                matches.add(matcher.group(i + 1));
            }
        }
        return (String[])matches.toArray(new String[matches.size()]);
    }

    /**
     * Skips null entries and puts the delimiter only between kept ones, e.g. "-" with {"a", null,
     * "b"} gives "a-b".
     */
    public static String join(String delim, String[] array){
        StringBuffer result = new StringBuffer();
        for(int i = 0; i < array.length; i++){
            if (array[i] != null && array[i] != ""){
                if (result.length() > 0){
                    result.append(delim);
                }
                result.append(array[i]);
            }
        }
        return result.toString();
    }
}
