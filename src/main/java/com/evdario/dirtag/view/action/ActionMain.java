/*
 * Declares the Item contract that ActionMenu queries for each provider's visibility and enabled
 * state.
 */
package com.evdario.dirtag.view.action;

public class ActionMain {


    public interface Item {

        public boolean isVisible ();

        public boolean isEnabled ();

    }

}
