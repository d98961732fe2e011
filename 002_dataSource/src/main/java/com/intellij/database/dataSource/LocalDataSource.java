package com.intellij.database.dataSource;

import com.intellij.database.model.DasModel;
import java.sql.SQLException;

/**
 * A database the user works with, and the model of it. Introspections run as batches, one at a time.
 */
public class LocalDataSource {
  public interface Batch {
    void run() throws SQLException;
  }

  private DasModel myModel;

  public synchronized DasModel getModel() {
    return myModel;
  }

  public synchronized void setModel(DasModel model) {
    myModel = model;
  }

  public synchronized void performBatch(Batch batch) throws SQLException {
    batch.run();
  }
}
