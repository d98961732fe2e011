/*
 * Swing action that, when fired, has its owner build a request from the event and passes it to
 * apply with mode 3.
 */
package app.canvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyStretchAction extends AbstractAction {
   private final AlignmentActions owner;

   /**
    * The caption key becomes the action's name, and owner receives every apply call this action
    * makes.
    */
   ApplyStretchAction(AlignmentActions owner, String captionKey) {
      super(captionKey);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent evt) {
      this.owner.apply((byte) 3, this.owner.createRequest(evt));
   }
}
