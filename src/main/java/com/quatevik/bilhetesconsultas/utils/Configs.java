/*
 * Holds two print-related flags as boxed Booleans, so either may be null when unset.
 */
package com.quatevik.bilhetesconsultas.utils;

public class Configs {
    public Boolean auto_close_after_print;
    public Boolean show_pass_to_select_printer;
}
