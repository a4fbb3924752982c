package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.uvanmobile.PageAddToDo;

/**
 * Submit button of PageAddToDo: takes the typed text as the draft to send and starts an
 * AddToDoTask, unless one is still running.
 */
public class AddToDoSubmitListener implements View.OnClickListener {

    final PageAddToDo page;

    public AddToDoSubmitListener(PageAddToDo page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        AddToDoTask running = PageAddToDo.getTodoTask(page);
        if (running != null && running.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        PageAddToDo.setDraftText(page, PageAddToDo.getTextInput(page).getText().toString().trim());
        PageAddToDo.setTodoTask(page, new AddToDoTask(page)).execute();
    }
}
