package com.welsara.other;

/**
 * An empty response, used to represent void. 
 */
public class EmptyWebServiceResponse extends BaseTemplate {
}
