package com.zalrafen;

/**
 * Defines constants that will not change among different classes so neatly define them here. Using
 * hard-coded constants is sketchy since they are prone to spelling mistakes.
 */
public class CredenceConstants
{
    /**
     * Defines Credence Service's minimum version name.
     */
    public static final String MINIMUM_VERSION_NAME = "1.20.0";
}
