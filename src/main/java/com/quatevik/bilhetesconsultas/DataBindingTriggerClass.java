package com.quatevik.bilhetesconsultas;

import androidx.databinding.BindingBuildInfo;

/**
 * Marker class that makes data binding process this module.
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
