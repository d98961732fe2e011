/*
 * Swing action that, when fired, has its owner build a request from the event and passes it to
 * align with mode 0.
 */
package app.canvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlignTopAction extends AbstractAction {
   private final AlignmentActions owner;

   /**
    * The caption key becomes the action's name, and owner receives every align call this action
    * makes.
    */
   AlignTopAction(AlignmentActions owner, String captionKey) {
      super(captionKey);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent evt) {
      this.owner.align((byte) 0, this.owner.createRequest(evt));
   }
}
