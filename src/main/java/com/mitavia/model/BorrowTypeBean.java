/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.mitavia.model;

public class BorrowTypeBean {
}
