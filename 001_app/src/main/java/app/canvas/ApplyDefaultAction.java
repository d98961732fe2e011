/*
 * Swing action that, when fired, has its owner build a request from the event and passes it to
 * applyDefault, with no mode argument.
 */
package app.canvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyDefaultAction extends AbstractAction {
   private final AlignmentActions owner;

   /**
    * The caption key becomes the action's name, and owner receives every applyDefault call.
    */
   ApplyDefaultAction(AlignmentActions owner, String captionKey) {
      super(captionKey);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent evt) {
      this.owner.applyDefault(this.owner.createRequest(evt));
   }
}
