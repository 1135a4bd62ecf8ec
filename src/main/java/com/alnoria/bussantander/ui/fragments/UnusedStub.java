/*
 * Declares an empty package-private class with no members.
 */
package com.alnoria.bussantander.ui.fragments;

class UnusedStub {
}
