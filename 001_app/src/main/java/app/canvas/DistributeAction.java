/*
 * Swing action that, when fired, has its owner build a request from the event and calls distribute
 * with the direction flag and mode fixed at construction.
 */
package app.canvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DistributeAction extends AbstractAction {
   private final AlignmentActions owner;
   /**
    * Together with mode, this is passed unchanged to every distribute call the action makes.
    */
   private final boolean vertical;
   private final byte mode;

   DistributeAction(AlignmentActions owner, String captionKey, boolean vertical, byte mode) {
      super(captionKey);
      this.owner = owner;
      this.vertical = vertical;
      this.mode = mode;
   }

   public void actionPerformed(ActionEvent evt) {
      this.owner.distribute(this.owner.createRequest(evt), this.vertical, this.mode);
   }
}
