package com.mitavia.model;

/**
 * Type of an unused field in the investment list pages.
 */
public class ZhimabaoMsgBean {
}
