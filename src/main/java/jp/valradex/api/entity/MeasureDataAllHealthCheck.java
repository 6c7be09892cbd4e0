/*
 * Holds one health record in whichever of its two slots matches the record's kind; the other slot
 * stays null, so a reader checks both getters for null.
 */
package jp.valradex.api.entity;

/**
 * Health data of either kind; the one of the record's healthid is set.
 */
public class MeasureDataAllHealthCheck {

    private MeasureDataHealthCheck healthCheck;
    private MeasureDataLifeStyle lifeStyle;

    public MeasureDataHealthCheck getHealthCheck() {
        return healthCheck;
    }

    public void setHealthCheck(MeasureDataHealthCheck healthCheck) {
        this.healthCheck = healthCheck;
    }

    public MeasureDataLifeStyle getLifeStyle() {
        return lifeStyle;
    }

    public void setLifeStyle(MeasureDataLifeStyle lifeStyle) {
        this.lifeStyle = lifeStyle;
    }
}
