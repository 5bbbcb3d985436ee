/*
 * Contract for checking a Config, signalling any problem by throwing BeaconConfigException.
 */
package com.qualefen.tap.sdk.android.validator;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconConfigException;

public interface Validator {
    public void validate(Config config) throws BeaconConfigException;
}
