package app.photo.editor.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the screen's layout, makes its presenter and attaches it to the screen, then builds the
 * screen with initEditor.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initPresenter();
        if (getPresenter() != null) {
            getPresenter().onAttach(getView());
        }
        initEditor();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getPresenter() != null) {
            getPresenter().onStart();
        }
    }

    public abstract void initPresenter();

    public abstract int getLayoutId();

    public abstract ToolbarConfig getPresenter();

    public abstract FragmentOptions getView();

    public abstract void initEditor();

    /**
     * Leaves the screen with no result, fading out.
     */
    public void closeScreen() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
