/*
 * Empty package-private class with no fields or methods.
 */
package com.alnoria.bussantander.ui.adapters;

class Placeholder {
}
