/*
 * Runs three copies of the same three-row cart into dst, which already holds b.txt, and checks
 * each row's mark after every run. This shows that a failure stops the run, and that each run
 * first clears the marks the previous one left.
 */
package com.evdario.dirtag.job.cart;

import static com.evdario.dirtag.job.cart.CartUser.*;
import static org.junit.Assert.assertEquals;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.setting.SettingOverwrite.VALUE;
import com.evdario.dirtag.work.event.WorkCartCopy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The cart's result marks: each run clears them, marks the rows done 1 and the failed row -1, and
 * leaves the rows after it unmarked.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultRuleTest {
  @Test
  public void runsMarkTheirRows() throws Exception {
    File home = files("src/a.txt=a", "src/b.txt=b", "src/c.txt=c", "dst/b.txt=old");
    long tag = tag(home);
    File src = new File(home, "src");
    long[] rows = {inCart(tag, src, "a.txt", 1), inCart(tag, src, "b.txt", 1), inCart(tag, src, "c.txt", 1)};
    String dst = new File(home, "dst").getPath() + "/";

    Host.run(new WorkCartCopy(tag, dst, VALUE.FORBID));
    // FORBID: a.txt copies (1), b.txt clashes (-1), and c.txt is never reached (0).
    assertResults(rows, 1, -1, 0);
    Host.run(new WorkCartCopy(tag, dst, VALUE.PERMIT));
    // PERMIT overwrites b.txt, so every row succeeds.
    assertResults(rows, 1, 1, 1);
    Host.run(new WorkCartCopy(tag, dst, VALUE.FORBID));
    // dst now holds a.txt, so FORBID fails on the first row and the earlier 1 marks of the others
    // are cleared to 0.
    assertResults(rows, -1, 0, 0);
  }

  /**
   * results[i] is the expected mark of rows[i]; the arrays must have the same length.
   */
  private static void assertResults(long[] rows, int... results) {
    for (int i = 0; i < rows.length; i++) {
      assertEquals(results[i], DataResolverTempCart.query(rows[i]).result);
    }
  }
}
