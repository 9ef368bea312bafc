package com.nortenor.smartapps.util;

/**
 * Validator of the e-check profile form. ECProfile creates one, but checks the bank routing and
 * account numbers with its own methods (empty, matching confirmation, nine digits), so no check
 * is called on this class.
 */
public class ECheckValidator {
}
