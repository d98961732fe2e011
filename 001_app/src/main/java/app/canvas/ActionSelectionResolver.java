/*
 * Resolves a selection by asking the owning AlignmentActions to build a request from the event,
 * the same way its alignment actions do.
 */
package app.canvas;

import java.awt.event.ActionEvent;

class ActionSelectionResolver extends AlignmentActions.SelectionResolver {
   private final AlignmentActions owner;

   ActionSelectionResolver(AlignmentActions owner) {
      this.owner = owner;
   }

   protected Request resolveSelection(ActionEvent evt) {
      return this.owner.createRequest(evt);
   }
}
