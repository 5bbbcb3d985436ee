/*
 * Checks the configured license key, which carries an eight-digit day in yyyyMMdd form split into
 * four digit pairs. The key is rebuilt from an MD5 of a code, the day and letters taken from this
 * class's package name. A match built from the site id is accepted outright, while a match built
 * from the "TMP" code is accepted only until that day passes.
 */
package com.qualefen.tap.sdk.android.validator;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconConfigException;
import com.qualefen.tap.sdk.android.util.DateUtil;
import com.qualefen.tap.util.DigestUtil;
import com.qualefen.tap.util.StringUtil;

import java.text.SimpleDateFormat;

public class LicenseValidator implements Validator {

    /**
     * Builds code_ followed by the day pairs with the three letter groups between them, hashes it
     * to 32 hex digits, cuts those into four 8-digit chunks and puts a day pair after each, giving
     * 40 characters.
     */
    private String generate(Config config, String code, String day){
        StringBuffer message = new StringBuffer();
        message.append(code + "_");
        String[] packageArray = getClass().getPackage().getName().split("\\.");
        String[] tap = StringUtil.getMatches(packageArray[1].toUpperCase(),"^([A-Z]{3})([A-Z])([A-Z]{3})$");
        for(int i = 0; i < 4; i++){
            message.append(day.substring(i*2,i*2+2) + (i == 3 ? "" : tap[i]));
        }
        config.getLogger().v(message.toString());
        String base = DigestUtil.toMD5(message.toString());
        config.getLogger().v(base);
        StringBuffer pattern = new StringBuffer("([0-9a-f]{8})");
        for(int i = 0; i < 2; i++){
            // Appending the buffer to itself doubles it, so two passes make four copies of the
            // group, matching the 32-digit hash.
            pattern.append(pattern);
        }
        String[] matches = StringUtil.getMatches(base, "^" + pattern.toString() + "$");
        message = new StringBuffer();
        for(int i = 0; i < 4; i++){
            message.append(matches[i] + day.substring(i*2, i*2+2));
        }
        config.getLogger().v(message.toString());
        return message.toString();
    }

    @Override
    public void validate(Config config) throws BeaconConfigException {
        config.getLogger().v("[LicenseValidator] license : " + config.getLicense());
        StringBuffer pattern = new StringBuffer("[0-9a-f]{8}([0-9]{2})");
        for(int i = 0; i < 2; i++){
            pattern.append(pattern);
        }
        // Concatenates the captured pairs, so a well-formed key yields eight digits; with no match
        // the result is empty and the key is rejected below.
        String day = StringUtil.join("", StringUtil.getMatches(config.getLicense(), pattern.toString()));
        if (day.length() == 0){
            throw new BeaconConfigException("SDK_LICENSE_KEY is invalid format. check your beacon.xml");
        }
        config.getLogger().v("[LicenseValidator] day : " + day);
        if(config.getLicense().equals(generate(config, config.getSiteId(), day))){
            return;
        }
        if(!config.getLicense().equals(generate(config,"TMP", day))){
            throw new BeaconConfigException("SDK_LICENSE_KEY is invalid. check your beacon.xml");
        }
        else {
            SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
            // Both strings are eight digits, so string order equals date order; a key whose day is
            // today still passes.
            if(day.compareTo(parser.format(DateUtil.now().getTime())) < 0){
                throw new BeaconConfigException("SDK_LICENSE_KEY is out of date. check your beacon.xml");
            }
        }
    }
}
