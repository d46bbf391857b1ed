/*
 * Runs the pet's main screen. The constructor loads the background and button textures, the sound
 * effects and every frame animation, then hands them to one SurfaceRenderer and starts drawing
 * with the prologue playing. Touches on body regions or buttons call stopAnimation to silence
 * everything, start one animation and record its code in mStatus. mStatus, the path patterns in
 * mHash and FileAnimation.mCurrent together name the current frame's image file, which the photo
 * button passes to PopActivity. gThread is only assigned in surfaceCreated, so the touch paths
 * that call it rely on the surface having been created first.
 */
package talking.cool.funny.tom.main;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Random;

import talking.cool.funny.tom.CandroidSurfaceView;
import talking.cool.funny.tom.background.Background;
import talking.cool.funny.tom.background.FixedBackground;
import talking.cool.funny.tom.background.MultibleBackground;
import talking.cool.funny.tom.game.GameActivity;
import talking.cool.funny.tom.renderable.FileAnimation;
import talking.cool.funny.tom.renderable.Sprite;
import talking.cool.funny.tom.renderer.SurfaceRenderer;
import talking.cool.funny.tom.sound.SFXManager;
import talking.cool.funny.tom.texture.Texture;
import talking.cool.funny.tom.texture.TextureAtlas;
import talking.cool.funny.tom.texture.TextureManager;

public class MySurfaceView extends CandroidSurfaceView {

	/**
	 * Turns a touch point into a body-region code; onTouchDown uses codes 1 to 4.
	 */
	private PointingStick ps;

	private Sprite btnGame_spt;
	private Sprite btnMore_spt;
	private Sprite btnPhoto_spt;

	private Sprite btnAction1_spt;
	private Sprite btnAction2_spt;
	private Sprite btnAction3_spt;
	private Sprite btnAction4_spt;
	private Sprite btnAction5_spt;
	private Sprite btnActionTip_spt;

	private Texture blueBackground;

	private Texture btnGame;
	private Texture btnMore;
	private Texture btnPhoto;

	private Texture btnAction1;
	private Texture btnAction2;
	private Texture btnAction3;
	private Texture btnAction4;
	private Texture btnAction5;
	private Texture btnActiontip;

	private SurfaceRenderer spriteRenderer;
	/**
	 * The only layer put into allinone in the constructor.
	 */
	FixedBackground bluescreen;
	MultibleBackground allinone;
	/**
	 * Replaced with a new thread each time the surface is created. Almost every touch action and
	 * surfaceDestroyed call setStopFlag on it.
	 */
	public GameBackGroundThread gThread;

	MainActivity mcontext;

	/**
	 * Code of the animation last started. It is the key used to look up mHash when a photo is
	 * taken, so it has to match an initMap entry.
	 */
	public int mStatus;

	FileAnimation petAni_action1;
	FileAnimation petAni_action2;
	FileAnimation petAni_action3;
	FileAnimation petAni_action4;
	FileAnimation petAni_action5;
	public FileAnimation petAni_idle1;
	FileAnimation petAni_idle2;
	FileAnimation petAni_idle3;
	FileAnimation petAni_prologue;
	FileAnimation petAni_left;
	FileAnimation petAni_right;
	FileAnimation petAni_head;
	FileAnimation petAni_laugh;
	FileAnimation petAni_trunl;
	FileAnimation petAni_trunr;
	public FileAnimation petAni_listen;
	public FileAnimation petAni_speak;

	/**
	 * Raw map from boxed Integer status codes to file-path patterns, filled once by initMap.
	 */
	public HashMap mHash = new HashMap();

	public boolean isFirstComing = true;

	private SFXManager sfx;

	/**
	 * Kept between touches. If mStatus matches no loop index in 0 to 15, the previous photo path
	 * is sent again.
	 */
	private String fileName;

	/**
	 * Each count sets both the array length and the loop bound in loadAnimation. With %03d, 39
	 * frames are the files action1_000.png to action1_038.png.
	 */
	int IMG_ACTION1 = 39;
	Texture[] petTexture_action1 = new Texture[IMG_ACTION1];

	int IMG_ACTION2 = 70;
	Texture[] petTexture_action2 = new Texture[IMG_ACTION2];
	/**
	 * Same length as the main action2 array, because each frame index has both a main and a shadow
	 * texture.
	 */
	Texture[] petTexture_action2_shadow = new Texture[IMG_ACTION2];

	int IMG_ACTION3 = 91;
	Texture[] petTexture_action3 = new Texture[IMG_ACTION3];

	int IMG_ACTION4 = 130;
	Texture[] petTexture_action4 = new Texture[IMG_ACTION4];

	int IMG_ACTION5 = 98;
	Texture[] petTexture_action5 = new Texture[IMG_ACTION5];
	Texture[] petTexture_action5_shadow = new Texture[IMG_ACTION5];

	int IMG_IDLE1 = 22;
	Texture[] petTexture_idle1 = new Texture[IMG_IDLE1];

	int IMG_IDLE2 = 49;
	Texture[] petTexture_idle2 = new Texture[IMG_IDLE2];

	int IMG_IDLE3 = 1;
	Texture[] petTexture_idle3 = new Texture[IMG_IDLE3];

	int IMG_PROLOGUE = 48;
	Texture[] petTexture_prologue = new Texture[IMG_PROLOGUE];

	int IMG_LEFT = 38;
	Texture[] petTexture_left = new Texture[IMG_LEFT];

	int IMG_RIGHT = 32;
	Texture[] petTexture_right = new Texture[IMG_RIGHT];

	int IMG_LAUGH = 27;
	Texture[] petTexture_laugh = new Texture[IMG_LAUGH];

	int IMG_HEAD = 51;
	Texture[] petTexture_head = new Texture[IMG_HEAD];

	int IMG_TRUNL = 29;
	Texture[] petTexture_trunl = new Texture[IMG_TRUNL];

	int IMG_TRUNR = 29;
	Texture[] petTexture_trunr = new Texture[IMG_TRUNR];

	int IMG_LISTEN = 29;
	Texture[] petTexture_listen = new Texture[IMG_LISTEN];

	int IMG_SPEAK = 30;
	Texture[] petTexture_speak = new Texture[IMG_SPEAK];

	private RateDialog rDialog;
    public DisplayMetrics dismetric;

	/**
	 * Steps run in a fixed order: textures, sounds, animations, background, renderables, buttons,
	 * map, then rendering starts.
	 */
	public MySurfaceView(Context context, DisplayMetrics metrics) {
		super(context, metrics);
		// The cast throws ClassCastException unless the view is created by a MainActivity.
		mcontext = (MainActivity) context;
		dismetric = metrics;
		spriteRenderer = new SurfaceRenderer();
		// The atlas holds only the background and the nine button textures. Animation frame
		// textures are given to each FileAnimation instead.
		TextureAtlas atlas = new TextureAtlas();

		blueBackground = new Texture("drawable/bg.jpg");
		atlas.addTexture(blueBackground);

		btnAction1 = new Texture("drawable/btn_act1_normal.png");
		atlas.addTexture(btnAction1);
		btnAction2 = new Texture("drawable/btn_act2_normal.png");
		atlas.addTexture(btnAction2);
		btnAction3 = new Texture("drawable/btn_act3_normal.png");
		atlas.addTexture(btnAction3);
		btnAction4 = new Texture("drawable/btn_act4_normal.png");
		atlas.addTexture(btnAction4);
		btnAction5 = new Texture("drawable/btn_act5_normal.png");
		atlas.addTexture(btnAction5);
		btnActiontip = new Texture("drawable/btn_tip_normal.png");
		atlas.addTexture(btnActiontip);

		btnGame = new Texture("drawable/game.png");
		atlas.addTexture(btnGame);
		btnPhoto = new Texture("drawable/camera.png");
		atlas.addTexture(btnPhoto);
		btnMore = new Texture("drawable/more.png");
		atlas.addTexture(btnMore);

		TextureManager.load(context, atlas);
		// loadSound must run before loadAnimation, because loadAnimation copies the sfx reference
		// into each animation; if the order were swapped, the animations would receive null.
		loadSound();
		loadAnimation();

		bluescreen = new FixedBackground(blueBackground, metrics);
		ps = new PointingStick(metrics);
		Background[] backgrounds = { bluescreen };
		// A one-element array: the blue screen is the only background layer.
		allinone = new MultibleBackground(backgrounds);
		rDialog = new RateDialog(mcontext);

		// All seventeen animations are registered, but each was stopped in loadAnimation, so
		// nothing plays until one is started.
		spriteRenderer.addRenderable(petAni_action1);
		spriteRenderer.addRenderable(petAni_action2);
		spriteRenderer.addRenderable(petAni_action3);
		spriteRenderer.addRenderable(petAni_action4);
		spriteRenderer.addRenderable(petAni_action5);
		spriteRenderer.addRenderable(petAni_prologue);
		spriteRenderer.addRenderable(petAni_laugh);
		spriteRenderer.addRenderable(petAni_left);
		spriteRenderer.addRenderable(petAni_head);
		spriteRenderer.addRenderable(petAni_right);
		spriteRenderer.addRenderable(petAni_trunr);
		spriteRenderer.addRenderable(petAni_trunl);
		spriteRenderer.addRenderable(petAni_listen);
		spriteRenderer.addRenderable(petAni_speak);
		spriteRenderer.addRenderable(petAni_idle1);
		spriteRenderer.addRenderable(petAni_idle2);
		spriteRenderer.addRenderable(petAni_idle3);
		// The buttons are registered after every animation. Their positions read dismetric, which
		// has to be assigned before this call.
		addButton();
		initMap();
		spriteRenderer.setBackground(allinone);
		// Called only after the background and all renderables are in place, so the renderer
		// starts with the full scene.
		setRendererAndStart(spriteRenderer);

		// The field initializer sets this flag to true, so this branch always runs here and leaves
		// the flag false when construction ends.
		if (isFirstComing) {
			isFirstComing = false;
			petAni_prologue.start();
			// 12 is the prologue's key in initMap, so a photo taken during the prologue uses
			// prologue frame paths.
			mStatus = 12;
		}
	}

	private void addButton() {
		// Three layouts are chosen by the vertical bitmap scale: below 1.0, exactly 1.0 (the
		// second test only passes for equality), and above 1.0. Left-column buttons sit at a small
		// x offset, right-column buttons at the screen width minus a scaled offset, and each
		// action row is measured up from the screen bottom.
		if ((GameUtil.bitmpScaleY - 1.0f) < 0) {
			// Example with bitmpScaleY 0.5 and heightPixels 800: action1 sits at y = 800 - 150 =
			// 650, action2 at 800 - 107.5, truncated to 692, and action3 at 735.
			btnAction1_spt = new Sprite(btnAction1,
					(int) (5.0f * GameUtil.bitmpScaleX), (int) (dismetric.heightPixels - 300 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction1_spt);
			btnAction2_spt = new Sprite(btnAction2,
					(int) (5.0f * GameUtil.bitmpScaleX), (int) (dismetric.heightPixels - 215 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction2_spt);
			btnAction3_spt = new Sprite(btnAction3,
					(int) (5.0f * GameUtil.bitmpScaleX), (int) (dismetric.heightPixels - 130 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction3_spt);
			btnAction4_spt = new Sprite(
					btnAction4,
					(int) (dismetric.widthPixels - 90.0f * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 300 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction4_spt);
			btnAction5_spt = new Sprite(
					btnAction5,
					(int) (dismetric.widthPixels - 90.0f * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 215 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction5_spt);
			btnActionTip_spt = new Sprite(
					btnActiontip,
					(int) (dismetric.widthPixels - 90.0f * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 130 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore,
					(int) (dismetric.widthPixels - 90.0f * GameUtil.bitmpScaleX),
					(int) (90.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnMore_spt);
			btnGame_spt = new Sprite(
					btnGame,
					(int) (dismetric.widthPixels - 90.0f * GameUtil.bitmpScaleX),
					(int) (5.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnGame_spt);
			btnPhoto_spt = new Sprite(
					btnPhoto,
					(int) (5.0f * GameUtil.bitmpScaleX),
					(int) (5.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnPhoto_spt);
		} else if ((GameUtil.bitmpScaleY - 1.0f) <= 0) {
			btnAction1_spt = new Sprite(btnAction1,
					(int) (10.0f * GameUtil.bitmpScaleX), (int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction1_spt);
			btnAction2_spt = new Sprite(btnAction2,
					(int) (10.0f * GameUtil.bitmpScaleX), (int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction2_spt);
			btnAction3_spt = new Sprite(btnAction3,
					(int) (10.0f * GameUtil.bitmpScaleX), (int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction3_spt);
			btnAction4_spt = new Sprite(
					btnAction4,
					(int) (dismetric.widthPixels - 70.0f * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction4_spt);
			btnAction5_spt = new Sprite(
					btnAction5,
					(int) (dismetric.widthPixels - 70.0f * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction5_spt);
			btnActionTip_spt = new Sprite(
					btnActiontip,
					(int) (dismetric.widthPixels - 70.0f * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore,
					(int) (dismetric.widthPixels - 70.0f * GameUtil.bitmpScaleX),
					(int) (80.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnMore_spt);
			btnGame_spt = new Sprite(
					btnGame,
					(int) (dismetric.widthPixels - 70.0f * GameUtil.bitmpScaleX),
					(int) (10.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnGame_spt);
			btnPhoto_spt = new Sprite(
					btnPhoto,
					(int) (10.0f * GameUtil.bitmpScaleX),
					(int) (15.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnPhoto_spt);
		} else {
			btnAction1_spt = new Sprite(btnAction1,
					(int) (10.0f * GameUtil.bitmpScaleX), (int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction1_spt);
			btnAction2_spt = new Sprite(btnAction2,
					(int) (10.0f * GameUtil.bitmpScaleX), (int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction2_spt);
			btnAction3_spt = new Sprite(btnAction3,
					(int) (10.0f * GameUtil.bitmpScaleX), (int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction3_spt);
			btnAction4_spt = new Sprite(
					btnAction4,
					(int) (dismetric.widthPixels - 55.0f * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction4_spt);
			btnAction5_spt = new Sprite(
					btnAction5,
					(int) (dismetric.widthPixels - 55.0f * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnAction5_spt);
			btnActionTip_spt = new Sprite(
					btnActiontip,
					(int) (dismetric.widthPixels - 55.0f * GameUtil.bitmpScaleX),
					(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore,
					(int) (dismetric.widthPixels - 55.0f * GameUtil.bitmpScaleX),
					(int) (65.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnMore_spt);
			btnGame_spt = new Sprite(
					btnGame,
					(int) (dismetric.widthPixels - 55.0f * GameUtil.bitmpScaleX),
					(int) (15.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnGame_spt);
			btnPhoto_spt = new Sprite(
					btnPhoto,
					(int) (10.0f * GameUtil.bitmpScaleX),
					(int) (15.0f * GameUtil.bitmpScaleY));
			spriteRenderer.addRenderable(btnPhoto_spt);
		}
	}

	/**
	 * Keys are the mStatus codes set in this class: 0 idle1, 3 head, 4 belly, 5 and 6 feet, 7 to
	 * 11 the action buttons, 12 prologue, 14 idle2, 15 idle3. A new status needs an entry here
	 * with the same path or pattern its frames were loaded with, or the photo gets the wrong file.
	 */
	private void initMap() {
		mHash.put(13, "animation/speak/speak_%03d.png");
		mHash.put(12, "animation/prologue/prologue_%03d.png");
		mHash.put(1, "animation/turnl/turnleft_%03d.png");
		mHash.put(2, "animation/turnr/turnright_%03d.png");
		mHash.put(3, "animation/head/touchhead_%03d.png");
		mHash.put(4, "animation/belly/touchbelly_%03d.png");
		mHash.put(5, "animation/feet/touchfeet1_%03d.png");
		mHash.put(6, "animation/feet2/touchfeet2_%03d.png");
		mHash.put(7, "animation/action1/action1_%03d.png");
		mHash.put(8, "animation/action2/action2_%03d.png");
		mHash.put(9, "animation/action3/action3_%03d.png");
		mHash.put(10, "animation/action4/action4_%03d.png");
		mHash.put(11, "animation/action5/action5_%03d.png");
		mHash.put(0, "animation/idle1/idle1_%03d.png");
		mHash.put(14, "animation/idle2/idle2_%03d.png");
		// This pattern has no format specifier, so String.format ignores the frame argument and
		// always returns the single idle3 path.
		mHash.put(15, "animation/idle3/idle3.png");
	}

	/**
	 * Each animation follows the same steps: fill its texture array from a numbered path pattern,
	 * build a FileAnimation at full screen size, stop it, and for animations with sounds, attach
	 * sfx and map soundlist keys to sound names.
	 */
	private void loadAnimation() {
		// action1
		for (int i = 0; i < IMG_ACTION1; i++) {
			// Frame i goes into slot i. For example, i = 7 gives
			// "animation/action1/action1_007.png".
			petTexture_action1[i] = new Texture(String.format(
					"animation/action1/action1_%03d.png", i));
		}
		petAni_action1 = new FileAnimation(mcontext, petTexture_action1,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_action1.stop();
		// Shares the one SFXManager built by loadSound rather than creating one per animation.
		petAni_action1.sfx = sfx;
		// Every sound name used as a soundlist value must already be registered in loadSound, and
		// stopAnimation stops those same names.
		petAni_action1.soundlist.put("1", "ACTION1");

		// action2
		for (int i = 0; i < IMG_ACTION2; i++) {
			petTexture_action2[i] = new Texture(String.format(
					"animation/action2/action2_%03d.png", i));
		}
		// The shadow pattern starts with a capital "Action2_sha", unlike the main frames. It is
		// passed to the FileAnimation constructor that also takes a shadow array.
		for (int i = 0; i < IMG_ACTION2; i++) {
			petTexture_action2_shadow[i] = new Texture(String.format(
					"animation/action2/Action2_sha_%03d.png", i));
		}
		petAni_action2 = new FileAnimation(mcontext, petTexture_action2,
				petTexture_action2_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action2.stop();
		petAni_action2.sfx = sfx;
		petAni_action2.soundlist.put("2", "ACTION2");

		// action3
		for (int i = 0; i < IMG_ACTION3; i++) {
			petTexture_action3[i] = new Texture(String.format(
					"animation/action3/action3_%03d.png", i));
		}
		petAni_action3 = new FileAnimation(mcontext, petTexture_action3,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_action3.stop();
		petAni_action3.sfx = sfx;
		petAni_action3.soundlist.put("3", "ACTION3");
		petAni_action3.soundlist.put("49", "ACTION3_49");

		// action4
		for (int i = 0; i < IMG_ACTION4; i++) {
			petTexture_action4[i] = new Texture(String.format(
					"animation/action4/action4_%03d.png", i));
		}
		petAni_action4 = new FileAnimation(mcontext, petTexture_action4,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_action4.stop();
		petAni_action4.sfx = sfx;
		petAni_action4.soundlist.put("4", "ACTION4");
		petAni_action4.soundlist.put("65", "ACTION4_65");

		// action5
		for (int i = 0; i < IMG_ACTION5; i++) {
			petTexture_action5[i] = new Texture(String.format(
					"animation/action5/action5_%03d.png", i));
		}
		for (int i = 0; i < IMG_ACTION5; i++) {
			petTexture_action5_shadow[i] = new Texture(String.format(
					"animation/action5/Action5_sha_%03d.png", i));
		}
		petAni_action5 = new FileAnimation(mcontext, petTexture_action5,
				petTexture_action5_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action5.stop();
		petAni_action5.sfx = sfx;
		petAni_action5.soundlist.put("1", "ACTION5");
		petAni_action5.soundlist.put("54", "ACTION5_54");

		// idle1
		for (int i = 0; i < IMG_IDLE1; i++) {
			petTexture_idle1[i] = new Texture(String.format(
					"animation/idle1/idle1_%03d.png", i));
		}
		petAni_idle1 = new FileAnimation(mcontext, petTexture_idle1,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_idle1.stop();

		// idle2
		for (int i = 0; i < IMG_IDLE2; i++) {
			petTexture_idle2[i] = new Texture(String.format(
					"animation/idle2/idle2_%03d.png", i));
		}

		petAni_idle2 = new FileAnimation(mcontext, petTexture_idle2,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_idle2.stop();

		// idle3
		petTexture_idle3[0] = new Texture("animation/idle3/idle3.png");
		petAni_idle3 = new FileAnimation(mcontext, petTexture_idle3,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_idle3.stop();

		// prologue
		for (int i = 0; i < IMG_PROLOGUE; i++) {
			petTexture_prologue[i] = new Texture(String.format(
					"animation/prologue/prologue_%03d.png", i));
		}
		petAni_prologue = new FileAnimation(mcontext, petTexture_prologue,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_prologue.stop();
		petAni_prologue.sfx = sfx;
		petAni_prologue.soundlist.put("2", "PROLOGUE");

		// left

		for (int i = 0; i < IMG_LEFT; i++) {
			petTexture_left[i] = new Texture(String.format(
					"animation/feet/touchfeet1_%03d.png", i));
		}
		petAni_left = new FileAnimation(mcontext, petTexture_left,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_left.stop();
		petAni_left.sfx = sfx;
		petAni_left.soundlist.put("1", "LEFT");

		// right

		for (int i = 0; i < IMG_RIGHT; i++) {
			petTexture_right[i] = new Texture(String.format(
					"animation/feet2/touchfeet2_%03d.png", i));
		}
		petAni_right = new FileAnimation(mcontext, petTexture_right,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_right.stop();
		petAni_right.sfx = sfx;
		petAni_right.soundlist.put("2", "RIGHT");

		// head

		for (int i = 0; i < IMG_HEAD; i++) {
			petTexture_head[i] = new Texture(String.format(
					"animation/head/touchhead_%03d.png", i));
		}
		petAni_head = new FileAnimation(mcontext, petTexture_head,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_head.stop();
		petAni_head.sfx = sfx;
		petAni_head.soundlist.put("2", "HEAD");

		// laugh

		for (int i = 0; i < IMG_LAUGH; i++) {
			petTexture_laugh[i] = new Texture(String.format(
					"animation/belly/touchbelly_%03d.png", i));
		}
		petAni_laugh = new FileAnimation(mcontext, petTexture_laugh,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_laugh.stop();
		petAni_laugh.sfx = sfx;
		petAni_laugh.soundlist.put("1", "LAUGH");
		// turnl
		for (int i = 0; i < IMG_TRUNL; i++) {
			petTexture_trunl[i] = new Texture(String.format(
					"animation/turnr/turnright_%03d.png", i));
		}
		petAni_trunl = new FileAnimation(mcontext, petTexture_trunl,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_trunl.stop();
		petAni_trunl.sfx = sfx;
		petAni_trunl.soundlist.put("0", "TURNL");

		// turnr
		for (int i = 0; i < IMG_TRUNR; i++) {
			petTexture_trunr[i] = new Texture(String.format(
					"animation/turnl/turnleft_%03d.png", i));
		}
		petAni_trunr = new FileAnimation(mcontext, petTexture_trunr,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_trunr.stop();
		petAni_trunr.sfx = sfx;
		petAni_trunr.soundlist.put("0", "TURNR");

		// listen
		for (int i = 0; i < IMG_LISTEN; i++) {
			petTexture_listen[i] = new Texture(String.format(
					"animation/listen/listen_%03d.png", i));
		}
		petAni_listen = new FileAnimation(mcontext, petTexture_listen,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_listen.stop();
		// Listen and speak are set to repeat and have no sounds attached. Both are public fields,
		// so callers outside this class can start them.
		petAni_listen.setRepeat();

		// speak
		for (int i = 0; i < IMG_SPEAK; i++) {
			petTexture_speak[i] = new Texture(String.format(
					"animation/speak/speak_%03d.png", i));
		}
		petAni_speak = new FileAnimation(mcontext, petTexture_speak,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_speak.stop();
		petAni_speak.setRepeat();

	}

	private void loadSound() {
		// Every name registered here is stopped in stopAnimation. A new sound needs an entry in
		// both places.
		sfx = new SFXManager(mcontext);
		sfx.addSound("PROLOGUE", "sounds/prologue.ogg");
		sfx.addSound("ACTION1", "sounds/action1.ogg");
		sfx.addSound("ACTION2", "sounds/action2.ogg");
		sfx.addSound("ACTION3", "sounds/action3.ogg");
		sfx.addSound("ACTION3_49", "sounds/action3_49.ogg");
		sfx.addSound("ACTION4", "sounds/action4.ogg");
		sfx.addSound("ACTION4_65", "sounds/action4_65.ogg");
		sfx.addSound("ACTION5", "sounds/action5.ogg");
		sfx.addSound("ACTION5_54", "sounds/action5_54.ogg");
		sfx.addSound("LEFT", "sounds/leftfoot.ogg");
		sfx.addSound("RIGHT", "sounds/rightfoot.ogg");
		sfx.addSound("HEAD", "sounds/head.ogg");
		sfx.addSound("LAUGH", "sounds/laugh.ogg");
		sfx.addSound("TURNL", "sounds/turnl.ogg");
		sfx.addSound("TURNR", "sounds/turnr.ogg");
	}

	@Override
	public void onTouchDown(int x, int y, int pointer) {
		// While isFirstComing is true, only the photo button responds. Body regions and the other
		// buttons are handled once the constructor has set it false, so anything that changes this
		// public flag switches which targets are live.
		if (isFirstComing) {
			if (btnPhoto_spt.pointOnSprite(x, y)) {

				mcontext.stopRecord();
				gThread.setStopFlag();
				// Finds the mHash pattern whose key equals mStatus and fills in the shared frame
				// counter. For example, mStatus 7 with mCurrent 12 gives
				// "animation/action1/action1_012.png".
				for (int j = 0; j < 16; j++) {
					if (j == mStatus) {
						fileName = String.format((String) mHash.get(j),
								FileAnimation.mCurrent);
					}
				}
				Intent intent = new Intent(mcontext, PopActivity.class);
				intent.putExtra("bmpValue", fileName);
				mcontext.startActivity(intent);
			} 
		} else {
			// The photo button is checked first, so it wins over any body region or button that
			// overlaps it.
			if (btnPhoto_spt.pointOnSprite(x, y)) {
				gThread.setStopFlag();
				mcontext.stopRecord();
				for (int j = 0; j < 16; j++) {
					if (j == mStatus) {
						fileName = String.format((String) mHash.get(j),
								FileAnimation.mCurrent);
					}
				}
				Intent intent = new Intent(mcontext, PopActivity.class);
				intent.putExtra("bmpValue", fileName);
				mcontext.startActivity(intent);
			} else if (ps.touchLocale(x, y) == 1) {
                stopAnimation();
				petAni_head.start();
				mStatus = 3;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (ps.touchLocale(x, y) == 2) {
                stopAnimation();
				petAni_laugh.start();
				mStatus = 4;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (ps.touchLocale(x, y) == 3) {
                stopAnimation();
				petAni_left.start();
				mStatus = 5;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (ps.touchLocale(x, y) == 4) {
                stopAnimation();
				petAni_right.start();
				mStatus = 6;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction1_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action1.start();
				mStatus = 7;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction2_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action2.start();
				mStatus = 8;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction3_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action3.start();
				mStatus = 9;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction4_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action4.start();
				mStatus = 10;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction5_spt.pointOnSprite(x, y)) {
				stopAnimation();
				petAni_action5.start();
				mStatus = 11;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnGame_spt.pointOnSprite(x, y)) {
				isFirstComing = false;
				gThread.setStopFlag();
				mcontext.stopRecord();
				Intent intent = new Intent(mcontext, GameActivity.class);
				mcontext.startActivity(intent);
				mStatus = 12;
			} else if (btnActionTip_spt.pointOnSprite(x, y)) {
				// Shows the rate dialog and stops recording, but leaves gThread running and the
				// animation playing.
				mcontext.stopRecord();
				rDialog.show();
			} else if (btnMore_spt.pointOnSprite(x, y)) {
				gThread.setStopFlag();
				mcontext.stopRecord();

				Intent intent = new Intent(mcontext, DialogActivity.class);
				mcontext.startActivity(intent);
			}
		}
		// The base class gets every touch, after this class has handled it.
		super.onTouchDown(x, y, pointer);
	}

	private Random generator = new Random();

	/**
	 * Returns true roughly once in bound calls. Java's remainder keeps the sign of nextInt's
	 * result, so a negative value such as -8 % 4 still gives 0 and counts as a hit. A bound of 1
	 * always returns true, and a bound of 0 throws ArithmeticException.
	 */
	public boolean oneIn(int bound) {
		return (generator.nextInt() % bound) == 0;
	}

	/**
	 * Chances per call are about 1/4 for idle3, 3/4 × 1/3 = 1/4 for idle2, and the remaining 1/2
	 * for idle1. Because oneIn(1) cannot fail, one idle animation always starts. Each branch sets
	 * mStatus to the initMap key for the frames it plays.
	 */
	public void runIdleAction() {
		if (oneIn(4)) {
			petAni_idle3.start();
			mStatus = 15;
		} else if (oneIn(3)) {
			petAni_idle2.start();
			mStatus = 14;
		} else if (oneIn(1)) {
			petAni_idle1.start();
			mStatus = 0;
		}
	}

	/**
	 * Passes the redraw request to the renderer that owns every sprite and animation.
	 */
	public void setReRender() {
		spriteRenderer.setReRender();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.surfaceChanged(holder, format, width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// A new thread is created on each surface creation. setStopFlag is called right after
		// start.
		gThread = new GameBackGroundThread(this);
		gThread.start();
		gThread.setStopFlag();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		// Silences all animations and sounds before the base class teardown in onDestroy, then
		// stops the thread and recording.
		stopAnimation();
		onDestroy();
		gThread.setStopFlag();
		mcontext.stopRecord();
	}

	/**
	 * Stops all seventeen animations and all fifteen sound names registered in loadSound. Touch
	 * handlers call this before starting a new animation, so only one plays at a time. Any
	 * animation or sound added elsewhere must also be added here.
	 */
	public void stopAnimation() {
		Log.e("aaa", "stopAnimation ++++++++++++++++++++++++++++++++++ ");
		petAni_action1.stop();
		sfx.stop("ACTION1");
		petAni_action2.stop();
		sfx.stop("ACTION2");
		petAni_action3.stop();
		sfx.stop("ACTION3");
		sfx.stop("ACTION3_49");
		petAni_action4.stop();
		sfx.stop("ACTION4");
		sfx.stop("ACTION4_65");
		petAni_action5.stop();
		sfx.stop("ACTION5");
		sfx.stop("ACTION5_54");
		petAni_idle1.stop();
		petAni_idle2.stop();
		petAni_idle3.stop();
		petAni_prologue.stop();
		sfx.stop("PROLOGUE");
		petAni_left.stop();
		sfx.stop("LEFT");
		petAni_right.stop();
		sfx.stop("RIGHT");
		petAni_head.stop();
		sfx.stop("HEAD");
		petAni_laugh.stop();
		sfx.stop("LAUGH");
		petAni_trunl.stop();
		sfx.stop("TURNL");
		petAni_trunr.stop();
		sfx.stop("TURNR");
		petAni_listen.stop();
		petAni_speak.stop();

	}
}
