package engine;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.MotionEvent;

import geometry.Rect2D;
import geometry.Rect2DSolid;
import geometry.RectBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import shaders.BaseShader;

/**
 *
 * Двигатель игры
 *
 */
public class Render implements GLSurfaceView.Renderer {

    // параметры сцены (игрового мира)
    /**
     * Ширина сцены
     */
    public static float sceneWidth = 800f;
    /**
     * Высота сцены
     */
    public static float sceneHeight = 480f;
    /**
     * FPS сцены
     */
    public static int sceneFPS = 50;
    /**
     * Ширина рамки вокруг видимой части сцены
     */
    public static float borderWidth = 0f;
    /**
     * Высота рамки вокруг видимой части сцены
     */
    public static float borderHeight = 0f;
    /**
     * Видимая игроку часть сцены
     */
    public static float viewWidth = 0f;
    public static float viewHeight = 0f;
    /**
     * Computed from the default 800 x 480 at class load. After init() changes the scene size,
     * these stay stale until onSurfaceChanged recomputes them.
     */
    public static float sceneHalfWidth = sceneWidth * 0.5f;
    public static float sceneHalfHeight = sceneHeight * 0.5f;
    public static float viewHalfWidth = 0f;
    public static float viewHalfHeight = 0f;
    // параметры surface
    public static float surfaceWidth;
    public static float surfaceHeight;
    public static String info = "none";
    /**
     * Starts at 0, so the first frame always closes an FPS window and reports fps = 1.
     */
    private long lasttime_fps;
    // спиок текстур
    private ArrayList<Texture> textures = new ArrayList<Texture>();
    // список шейдеров
    private ArrayList<BaseShader> shaders = new ArrayList<BaseShader>();
    // спиок шрифтов
    private ArrayList<Font> fonts = new ArrayList<Font>();
    // список игровых объектов
    private ArrayList<GameObject> gameObjects = new ArrayList<GameObject>();
    // список добавляемых игровых объектов (по причине того
    // что мы не можем сразу добавить объект в активный список)
    private ArrayList<GameObject> newGameObjects = new ArrayList<GameObject>();
    // список удаляемых игровых объектов (по причине того
    // что мы не можем сразу удалить объект из активного списка)
    private ArrayList<GameObject> removedGameObjects = new ArrayList<GameObject>();
    // параметры координаты касания на экран
    public float touchX;
    public float touchY;
    // параметры 2мерного прямоугольника
    public Rect2D rect2d;
    /**
     * класс отрисовки сплошных прямоугольников
     */
    public Rect2DSolid rect2dSolid;
    public float ratio;
    public float[] ProjMatrix = new float[16];
    public float[] ViewMatrix = new float[16];
    public float[] MVPMatrix = new float[16];
    public RectBuffer rectBuffer;
    private boolean initRes = false;
    public int countDrawCall = 0; // отрисовка через draw
    public int countAddRect = 0;  // отрисовка через addRect
    public int fps = 0;
    public int fpscount = 0;
    private float sceneR = 1f;
    private float sceneG = 1f;
    private float sceneB = 1f;
    public boolean sceneInfo = false;
    private int switchSceneMode = 0; // 0-стандартное состояние сцены  - ничего неделаем
    // 1 - затенение сцены (сцена меняется на другую )
    // 2 - появляем сцену (сцена появляется)
    // 3 - вызов проигрывания кат сцены вне игровой сцены
    private float switchSceneAlpha = 0f;
    private float switchSceneLife = 0f;
    private String switchSceneName;
    private Loader switchSceneLoader = null;

    /**
     * Основной класс движка вывода изображения
     * Создается с контекстом EngineActivity
     */
    public Render(Context ctx) {
        // Registers this renderer as the global Candy.render. ctx must be an EngineActivity,
        // otherwise the cast throws ClassCastException.
        Candy.render = this;
        Candy.engineActivity = (EngineActivity) ctx;
    }

    /**
     * Статическая зкапись перехода из ресурсов  в экземпляр класса Texture
     * @param idRes id ресурса (битмап рисунок)
     * @return Texture объект
     */
    public static Texture getTexture(int idRes) {
        // Returns null (and logs an error) when no registered texture has this resource id.
        return Candy.render.getTextureByResId(idRes);
    }

    /**
     * Переход игровой сцены
     * mode = 0 стандартный режим сцены
     * mode = 1 скрываем сцены
     * mode = 2 показываем сцену
     */
    public void switchScene(String name, float framelife) {
        // Fade to black at 0.03 alpha per frame. Alpha first exceeds 1 after 34 frames (34 * 0.03
        // = 1.02). It is then held for framelife + 1 more frames before SetScene runs. For
        // example, framelife 10 gives 11 frames, because the switch happens only when life drops
        // below 0. Mode 2 then fades out over another 34 frames.
        switchSceneMode = 1;
        switchSceneAlpha = 0f;
        switchSceneLife = framelife;
        switchSceneName = name;
    }

    /**
     * Переключение на другую "сцену"
     * т.е. проигрывание кат сцены принадлежащей другому классу
     */
    public void switchScreen(Loader onSwitch, float framelife) {
        // Same timing as switchScene, but at full black it calls onSwitch.onLoad() instead of
        // changing the scene. onSwitch must not be null.
        switchSceneMode = 3;
        switchSceneAlpha = 0f;
        switchSceneLife = framelife;
        switchSceneLoader = onSwitch;
    }

    /**
     * Вруго объектам запустить анимацию с таким идентификатором
     * действует так - ищет в списке объектов те объекты
     * у которых inuse == true  --- те активные объекты на сцене
     * и передает им id действия
     *
     * @param idAction идентификатор действия
     */
    public void startActionGameObject(int idAction) {
        for (GameObject gameObject : gameObjects)
            if (gameObject.inuse) gameObject.startAction(idAction);
    }

    /**
     * Добавление нового игрового объекта
     * (засовываем в список "на добавление", а в активный список он
     * попадет при следующем обновлении кадра)
     */
    public void addGameObject(GameObject addobj) {
        // Deferred add. It is applied at the start of the next updateGameObjects, so it may be
        // called while gameObjects is being iterated (from enterFrame, onClick and so on) without
        // a ConcurrentModificationException.
        newGameObjects.add(addobj);
    }

    /**
     * Удаление нужного игрового объекта со сцены
     * (простое добавление в список List для дельнейшего удаления)
     */
    public void removeGameObject(GameObject delobj) {
        // Deferred removal, applied before the next insertion pass. Each queued entry removes one
        // occurrence from gameObjects.
        removedGameObjects.add(delobj);
    }

    /**
     * Вставляем новые созданные экземпляры GameObject  в список объектов gameObjects
     * - сортируем по layer_id - и вещи с низким layer_id вначале в списке  (сначала
     * красим нижние слои, а верхние прорисовываем поверх)
     * - метод вызывается из updateGameObjects (до enterFrameUI)
     */
    public void insertNewGameObjects() {
        if (newGameObjects.isEmpty()) return;
        int i;
        for (GameObject obj : newGameObjects) {
            // вставляем объект
            i = 0;
            // Using <= places the new object after every existing object of the same layer_id.
            // Within one layer, insertion order is therefore kept, and the list stays sorted
            // ascending by layer_id. Each insert is a linear scan.
            while (i < gameObjects.size() && gameObjects.get(i).layer_id <= obj.layer_id) {
                i++;
            }

            gameObjects.add(i, obj);
        }
        newGameObjects.clear();
    }

    /**
     * Удаляем пометечные удаленными объекты из списка на отрисовку и основых событий игры
     * метод вызывается из updateGameObjects (до enterFrameUI)
     */
    public void removeDeletedGameObjects() {
        // Runs before insertNewGameObjects. An object added and removed in the same frame is not
        // yet in the list when its removal is processed, so it stays once inserted. An object not
        // in the list is ignored.
        if (removedGameObjects.isEmpty()) return;
        for (GameObject obj : removedGameObjects)
            gameObjects.remove(obj);
        removedGameObjects.clear();
    }

    /**
     * отрибовка всех игровых объектов находящихся в списке
     */
    public void renderGameObjects() {
        // Depth testing is disabled, so list order alone decides overlap. Lower layers are drawn
        // first and higher layers are drawn over them.
        for (GameObject go : gameObjects)
            if (go.inuse) go.draw();
    }

    /**
     * тоже самое что и renderGameObjects() ток для HUD
     */
    public void renderUI() {
        for (GameObject go : gameObjects)
            if (go.inuse) go.drawUI();

        // переключение экранов во время игры
        if (switchSceneMode == 1) {
            switchSceneAlpha += 0.03f;
            if (switchSceneAlpha > 1f) {
                switchSceneAlpha = 1f;
                switchSceneLife -= 1f;
                if (switchSceneLife < 0f) {
                    Candy.scene.SetScene(switchSceneName);
                    switchSceneMode = 2;
                }
            }
            // The black overlay is drawn after every drawUI, so it covers both the scene and the
            // HUD. Its alpha is the transition value.
            rect2dSolid.SetDrawParam(0, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
            rect2dSolid.DrawRect(sceneHalfWidth, sceneHalfHeight,
                    sceneWidth, sceneHeight, 0f, 0f, 0f, switchSceneAlpha, 1f, 1f, 0f);
        }

        // переключение нового экрана switchScreen()
        if (switchSceneMode == 3) {
            switchSceneAlpha += 0.03f;
            if (switchSceneAlpha > 1f) {
                switchSceneAlpha = 1f;
                switchSceneLife -= 1f;
                if (switchSceneLife < 0f) {
                    switchSceneLoader.onLoad();
                    switchSceneMode = 2;
                }
            }
            rect2dSolid.SetDrawParam(0, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
            rect2dSolid.DrawRect(sceneHalfWidth, sceneHalfHeight,
                    sceneWidth, sceneHeight, 0f, 0f, 0f, switchSceneAlpha, 1f, 1f, 0f);
        }

        // появление сцены
        if (switchSceneMode == 2) {
            // Mode 2 is entered from mode 1 or mode 3. It fades the overlay back out over about 34
            // frames and then returns to mode 0, which re-enables touch handling.
            switchSceneAlpha -= 0.03f;
            if (switchSceneAlpha < 0f) {
                switchSceneAlpha = 0f;
                switchSceneMode = 0;
            }
            rect2dSolid.SetDrawParam(0, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
            rect2dSolid.DrawRect(sceneHalfWidth, sceneHalfHeight,
                    sceneWidth, sceneHeight, 0f, 0f, 0f, switchSceneAlpha, 1f, 1f, 0f);
        }
    }

    /***
     * Просчет для каждого игрового объекта что происходит когда произошла 1 смена кадра (enterframe)
     */
    public void updateGameObjects() {
        // 1 чистим список то на удаление обямов (переносим из вирутуально го списка в физический)
        removeDeletedGameObjects();
        // 2 чистим список на добавление новых обямов (переносим из вирутуально го списка в физический)
        insertNewGameObjects();

        // обновление кадра для каждого активного объекта
        for (GameObject go : gameObjects)
            if (go.inuse) go.enterFrame();
    }

    /**
     * обновление UI каждого активного объекта
     */
    public void updateUI() {
        for (GameObject go : gameObjects)
            if (go.inuse) go.enterFrameUI();
    }

    /**
     * Нахождение игрового объекта относительно переданных параметров
     *
     * @param stX      положение x точки отсчета
     * @param stY      положение y точки отсчета
     * @param findDist в этом радиусе найти игровой объект
     * @return вернуть ближайший найденный объект
     */
    public GameObject getObjectInRadius(float stX, float stY, float findDist) {
        GameObject res = null;
        // Sentinel for "nothing found yet". A match needs a distance strictly below findDist. On
        // ties, the earlier object in the list (the lower layer) wins.
        float min_dst_to_obj = 9999999f;
        float dst_to_obj;
        for (GameObject go : gameObjects)
            if (go.inuse) {
                dst_to_obj = go.distance(stX, stY);
                if ((min_dst_to_obj > dst_to_obj) && (dst_to_obj < findDist)) {
                    min_dst_to_obj = dst_to_obj;
                    res = go;
                }
            }
        return res;
    }


    /**
     * тоже самое что и getObjectInRadius()
     * но обьекст не котрый находится в радиусе, а проверка всех обьектов на соприкосновение с заданным обьектом
     * то и параметры принимаемые тут agObject - текущей игровой объект,
     * findDist - радиус в котором надо искать столкновение
     */
    public GameObject testCollide(GameObject agObject, float cor_x, float cor_y, float findDist) {
        GameObject res = null;
        float min_dst_to_obj = 9999999f;
        float dst_to_obj;
        for (GameObject go : gameObjects)
            if (go.inuse)
                if (go != agObject)
                    if (go.interactive) {
                        // Distance is taken from agObject's position shifted by (cor_x, cor_y).
                        // Only active, interactive objects other than agObject itself are
                        // considered. Returns null if none is within findDist.
                        dst_to_obj = go.distance(agObject.posx + cor_x, agObject.posy + cor_y);
                        if ((min_dst_to_obj > dst_to_obj) && (dst_to_obj < findDist)) {
                            min_dst_to_obj = dst_to_obj;
                            res = go;
                        }
                    }
        return res;
    }

    /**
     * все объекты помечаем на удаление
     */
    public void shutdownAll() {
        // мсе объекты помечаем к удалению
        for (GameObject gameObject : gameObjects) gameObject.shutdown();
        // на добавление можем просто удалить
        newGameObjects.clear();
    }

    /**
     * все актуальные объекты помечаем на удаление
     */
    public void shutdownActiveObjects() {
        // Only objects with inuse set are shut down. Objects still queued in newGameObjects are
        // left untouched and will be inserted on the next update.
        for (GameObject gameObject : gameObjects)
            if (gameObject.inuse) gameObject.shutdown();
    }

    /**
     * добавить шейдер в список
     */
    public void addShader(BaseShader newShader) {
        shaders.add(newShader);
    }

    /**
     * добавить шрифт в список
     */
    public void addFont(Font newFont) {
        fonts.add(newFont);
    }

    /**
     * высвобождаем шрифты из списка
     */
    public void releaseFonts() {
        for (Font f : fonts) {
            f.releaseFontTexture();
        }
    }

    /**
     * загружаем шрифты из списка
     */
    public void loadFonts() {
        for (Font f : fonts) f.CreateAtlas();
    }

    /**
     * добавить текстуру в список
     */
    public void addTexture(Texture newTexture) {
        textures.add(newTexture);
    }

    /**
     * получения текстуры из списка по заданному id ресурса
     */
    public Texture getTextureByResId(int idRes) {
        Texture tex = null;

        // Linear search; the first texture with a matching resId wins.
        for (Iterator<Texture> i = textures.iterator(); i.hasNext(); ) {
            tex = i.next();
            if (tex.resId == idRes) return tex;
        }

        Log.e("CANDY ENGINE", "getTextureByResId(" + idRes + ") return NULL");

        return null;
    }

    /**
     * очистить и высвободить текстуры
     */
    public void clearAndReleaseTextures() {
        // Release comes first so the GL texture names are deleted while the list still holds them.
        // Clearing first would leave those names allocated.
        releaseTextures();
        textures.clear();
    }

    /**
     * высвобождаем текстуры из списка
     */
    public void releaseTextures() {
        for (Texture tex : textures) tex.releaseTexture();
    }

    /**
     * загружаем текстуры из списка
     */
    public void loadTextures() {
        for (Texture tex : textures) tex.loadTexture();
    }

    /**
     * Обновление игры: проверка смены сцены,
     * затем обновление игровых объектов и UI
     */
    public void UpdateGame() {
        // Scene changes are handled before objects update, so exit/enter listeners run before this
        // frame's enterFrame. A SetScene issued during renderUI takes effect on the next frame.
        Candy.scene.ChkChangeScene();

        updateGameObjects();

        updateUI();
    }

    /**
     * Рендер сцены
     * запусает метод renderGameObjects для отрисовки игровых объектов
     * и запускает метод renderUI для отрисовки интерфейса
     * + отображает отладочную информацию если sceneInfo == true
     * + и после всего этого считает FPS
     */
    public void RenderGame(GL10 gl) {

        // Per-frame counters, shown in the debug line.
        countDrawCall = 0;
        countAddRect = 0;

        GLES20.glClearColor(sceneR, sceneG, sceneB, 1f);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        renderGameObjects();
        renderUI();

        if (sceneInfo)
            Candy.systemfont.DrawText(
                    borderWidth, borderHeight,
                    "FPS=" + fps
                            + " OC=" + gameObjects.size()
                            + " DC=" + countDrawCall
                            + " RC=" + countAddRect
                            + " TX=" + (int) touchX
                            + " TY=" + (int) touchY
                            + " CX=" + (int) Candy.CAMERA_X
                            + " CY=" + (int) Candy.CAMERA_Y
                            + " s=" + Texture.inSampleSize
                            + " i=" + info, 1f, 0.5f, false, false);

        // счет нового FPS
        fpscount++;
        // fps holds the number of frames counted in the last window of more than 1000 ms.
        if (System.currentTimeMillis() - lasttime_fps > 1000) {
            // счет нового FPS
            lasttime_fps = System.currentTimeMillis();

            fps = fpscount;

            fpscount = 0;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Per-frame order: update state, draw, then notify the activity.
        UpdateGame();

        RenderGame(gl);

        Candy.engineActivity.onDrawFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.i("CANDY ENGINE", "\tonSurfaceChanged (width/height) " + width + "/" + height);

        surfaceWidth = width;
        surfaceHeight = height;

        // настраиваем размеры рамки и места для сцены которые вписываются
        // в новое разрешение экрана
        float b1 = width / sceneWidth;
        float b2 = height / sceneHeight;
        // сбрасываем ширину и высоту сцены которую можно видеть
        borderWidth = 0f;
        borderHeight = 0f;
        if (b1 < b2) {
            borderWidth = (width / b1 - width / b2) / 2f;
            b1 = b2;
        }
        if (b2 < b1) {
            borderHeight = (height / b2 - height / b1) / 2f;
        }
        // ширина и высота доступной для игры площадки
        viewWidth = sceneWidth - (borderWidth * 2f);
        viewHeight = sceneHeight - (borderHeight * 2f);

        sceneHalfWidth = sceneWidth * 0.5f;
        sceneHalfHeight = sceneHeight * 0.5f;

        viewHalfWidth = viewWidth * 0.5f;
        viewHalfHeight = viewHeight * 0.5f;

        GLES20.glViewport(0, 0, width, height);

        Matrix.setLookAtM(ViewMatrix, 0, 0f, 0f, 3f, 0f, 0f, 0f, 0f, 1f, 0f);

        ratio = (float) width / height;

        // Top is borderHeight and bottom is borderHeight + viewHeight, so y grows downward,
        // matching the touch mapping. With the eye at z = 3, near 1 and far 4 keep world z from 2
        // down to -1.
        Matrix.orthoM(ProjMatrix, 0,
                borderWidth,
                borderWidth + viewWidth,
                borderHeight + viewHeight,
                borderHeight,
                1f, 4f);

        Matrix.multiplyMM(MVPMatrix, 0, ProjMatrix, 0, ViewMatrix, 0);

        // No depth test, so the drawing order from the layer_id sort determines what appears on
        // top.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // информационные сообщения
        Log.i("CANDY ENGINE", "\t\tscene (width/height) " + sceneWidth + "/" + sceneHeight);
        Log.i("CANDY ENGINE", "\t\tborder (width/height) " + borderWidth + "/" + borderHeight);
        Log.i("CANDY ENGINE", "\t\tview (width/height) " + viewWidth + "/" + viewHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i("CANDY ENGINE", "onSurfaceCreated");

        // A second onSurfaceCreated means a new GL context. Old shader programs and texture names
        // no longer exist, so everything is reloaded. Scene, font and audio objects are kept.
        if (initRes) {
            // запрос на перезагрузку ресурсов
            Log.i("CANDY ENGINE", "RELOAD RES");

            // перезагрузка шейеров
            for (BaseShader s : shaders) s.reloadProgram();

            // перезагрузка текстур
            releaseTextures();
            releaseFonts();
            loadTextures();
            loadFonts();
        } else {
            // загрузка ресурсов
            Log.i("CANDY ENGINE", "FIST INIT RES");

            // GL helpers, the scene and the system font are created here because they need a live
            // GL context. onLoadResourse runs last so it can use all of them.
            initRes = true;

            rect2d = new Rect2D();
            rect2dSolid = new Rect2DSolid();
            rectBuffer = new RectBuffer();

            Candy.scene = new Scene();

            Candy.systemfont = new Font(32, "", Color.rgb(255, 255, 255), true, 0, Color.rgb(0, 0, 0), 0, 0, 0, Color.rgb(0, 0, 0));

            Candy.music = new GameMusic();
            Candy.sound = new GameSound();

            Candy.engineActivity.onLoadResourse();
        }
    }

    /**
     * onTouchEvent(MotionEvent e) передается сюда из главного активити;
     * нажатие сначала проверяется на кнопках (сверху вниз),
     * если ни одна кнопка не нажата - касание передается остальным объектам
     */
    public void onTouchEvent(MotionEvent e) {
        // Maps screen pixels into scene coordinates inside the visible view. On a 1280x720 surface
        // with a 15-unit border, touch (640, 360) maps to (400, 240).
        touchX = borderWidth + viewWidth * (e.getX() / surfaceWidth);
        touchY = borderHeight + viewHeight * (e.getY() / surfaceHeight);

        // обработка нажатий и прикосновений
        if (switchSceneMode == 0) {
            boolean is_btn = false;
            // Walks from the end, so higher layers are tested first. Only the topmost active
            // button under the touch gets onClick.
            ListIterator<GameObject> iterator = gameObjects.listIterator(gameObjects.size());
            GameObject go;
            while (iterator.hasPrevious()) { // просматриваем с конца
                go = iterator.previous();
                if (go.inuse && go.isButton) {
                    if (go.pointInRect(touchX, touchY)) {
                        go.onClick();
                        is_btn = true;
                        break;
                    }
                }
            }

            // If no button was hit, every active non-button object gets the touch, whatever its
            // position.
            if (!is_btn)
                for (GameObject obj : gameObjects)
                    if (obj.inuse)
                        if (!obj.isButton)
                            obj.onTouchScreen(touchX, touchY);
        }
    }

    /**
     * Установка акселеометра, меняет в Candy
     * публичный дублирующий блок при x,y,z осей
     */
    public void setAccel(float x, float y, float z) {
        Candy.ACCEL_V1 = x;
        Candy.ACCEL_V2 = y;
        Candy.ACCEL_V3 = z;
    }

    /**
     * Настройка параметров сцены
     *
     * @param sw   ширина сцены
     * @param sh   высота сцены
     * @param fps  FPS сцены
     * @param info показывать отладочную информацию
     * @param r    красная составляющая цвета фона
     * @param g    зеленая составляющая цвета фона
     * @param b    синяя составляющая цвета фона
     */
    public void init(int sw, int sh, int fps, boolean info, float r, float g, float b) {
        // Borders, view size and half sizes are not recomputed here; they only update in
        // onSurfaceChanged.
        sceneWidth = sw;
        sceneHeight = sh;
        sceneFPS = fps;
        sceneInfo = info;

        sceneR = r;
        sceneG = g;
        sceneB = b;

        // The camera starts at the scene centre.
        Candy.CAMERA_X = sceneWidth * 0.5f;
        Candy.CAMERA_Y = sceneHeight * 0.5f;
    }
}
