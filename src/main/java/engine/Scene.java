package engine;

import android.util.Log;

import java.util.HashMap;

/**
 *
 * в сцене реализован функционал изменения сцены, экрана в игре
 *
 */
public class Scene {
    public HashMap<String, Loader> enter_listener;
    public HashMap<String, Loader> exit_listener;
    /**
     * Both start equal, so ChkChangeScene does nothing until SetScene gives a different name.
     */
    private String current_state = "";
    private String old_state = "";

    public Scene() {
        enter_listener = new HashMap<String, Loader>();
        exit_listener = new HashMap<String, Loader>();
    }

    /**
     * добавление слушателя входа на сцену
     */
    public void AddEnter(String stateName, Loader listener) {
        // One listener per name; adding again replaces the previous one.
        enter_listener.put(stateName, listener);
    }

    /**
     * добавление слушателя выхода со сцены
     */
    public void AddExit(String stateName, Loader listener) {
        exit_listener.put(stateName, listener);
    }

    /**
     * переключение текущей сцены
     */
    public void SetScene(String stateName) {
        // Only records the name; listeners run at the next ChkChangeScene. Setting the name back
        // to the old state before that check cancels the change.
        current_state = stateName;
    }

    /**
     * слушатель выхода со сцены
     */
    private void Exit() {
        Loader l_exit = exit_listener.get(old_state);
        if (l_exit != null) l_exit.onLoad();
    }

    /**
     * слушатель входа на сцену
     */
    private void Enter() {
        Loader l_enter = enter_listener.get(current_state);
        if (l_enter != null) l_enter.onLoad();
    }

    /**
     * проверка смены сцены для обработки
     */
    public void ChkChangeScene() {
        // The old state's exit runs before the new state's enter. old_state takes the name that was
        // entered, so a SetScene called inside a listener triggers another change on the next check.
        if (!current_state.equals(old_state)) {
            Log.v("CANDY ENGINE", "begin state change");

            Exit();
            String entered = current_state;
            Enter();

            Log.v("CANDY ENGINE", "end state change (old=" + old_state + " new=" + current_state + ")");

            old_state = entered;
        }
    }
}
