/*
 * A CountDownTimer that does nothing per tick and, on finish, moves a PririraTextView to its next
 * page and redraws a view.
 */
package app.launch;

import android.os.CountDownTimer;
import android.view.View;

import com.pririra.util.PririraTextView;

/** Turns a PririraTextView to its next page, back to the first after the last, when the interval has passed. */
public final class CarouselTimer extends CountDownTimer {
    private final PririraTextView textView;
    private final View target;

    public CarouselTimer(PririraTextView textView, long millisInFuture, long interval, View target) {
        super(millisInFuture, interval);
        this.textView = textView;
        this.target = target;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Wraps at the end: with 3 pages and page 2 showing, 2+1 >= 3 sets page 0, while on page 1
        // it steps to 2. An empty page list also lands on 0.
        if (PririraTextView.getPage(textView) + 1 >= PririraTextView.getPages(textView).size()) {
            PririraTextView.setPage(textView, 0);
        } else {
            PririraTextView.nextPage(textView);
        }
        // The page change alone does not redraw; invalidating target asks for a new draw.
        target.invalidate();
    }
}
