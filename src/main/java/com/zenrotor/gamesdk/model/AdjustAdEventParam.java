/*
 * Holds one ad revenue event as public fields that callers set directly, with no logic, defaults
 * or checks, plus two string maps.
 */
package com.zenrotor.gamesdk.model;

import java.util.Map;

public class AdjustAdEventParam {

    public String source;

    public double revenue;

    public String currency;

    public int adImpressionsCount;

    public String adPlacement;

    public String revenueNetwork;

    public String adUnit;

    public Map<String, String> partnerParams;

    public Map<String, String> callbackParams;

}
