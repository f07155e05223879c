/*
 * Empty class: no fields, methods or declared constructor.
 */
package com.ca.endevor.model;

public class RepositoryNode {
}
