/*
 * Adds nothing to BaseTemplate, so an instance behaves exactly like a BaseTemplate.
 */
package com.welsara.other;

public class DefaultTemplate extends BaseTemplate {
}
