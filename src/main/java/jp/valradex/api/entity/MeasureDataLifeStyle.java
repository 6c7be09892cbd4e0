package jp.valradex.api.entity;

/**
 * Lifestyle answers (healthid LIFE_STYLE).
 */
public class MeasureDataLifeStyle extends MeasureData {
}
