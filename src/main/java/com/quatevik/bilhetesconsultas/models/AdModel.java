/*
 * Describes an ad slot by type code, unit id, height factor and margin, and looks up a configured
 * model by type in the shared list AdManager.models.
 */
package com.quatevik.bilhetesconsultas.models;

import com.quatevik.bilhetesconsultas.managers.AdManager;

import java.util.List;

public class AdModel {
    public static final int BANNER = 0;
    public static final int TINY = 1;
    public static final int MEDIUM = 2;
    public static final int BIG = 3;
    public static final int CUSTOM = 4;

    private String unitId;
    private int type;
    private int margin;
    private float heightFactor;

    public AdModel(int type, String unitId, float heightFactor, int margin) {
        this.type = type;
        this.unitId = unitId;
        this.heightFactor = heightFactor;
        this.margin = margin;
    }

    public float getHeightFactor() {
        return heightFactor;
    }

    public int getMargin() {
        return margin;
    }

    public int getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * The type code is used directly as a list index, so the constants only map to models if
     * AdManager.models is filled in that order; e.g. with three models, CUSTOM (4) gets
     * models.get(1). A negative type is not caught and throws, and the fallback needs at least two
     * entries in the list.
     */
    public static AdModel getModel(int type) {
        List<AdModel> models = AdManager.models;
        if(type < models.size()) {
            return models.get(type);
        } else {
            // out of range: fall back to the model at index 1
            return models.get(1);
        }
    }
}
