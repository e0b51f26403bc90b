/*
 * Declares a class with no fields or methods, so it adds no behavior.
 */
package com.zenlemex.chatapp.presenter;

public class EmptyPresenter {

}
