/*
 * Builds a libGDX scene2d screen with a torch toggle, a brightness slider and a compass needle,
 * and passes the user's actions to the platform through the Request given to the constructor.
 * create builds the actors, loads the textures and turns the ads on. render asks Request for the
 * azimuth on every frame before drawing. dispose frees what create made, so it needs create to
 * have run first. Input goes through the Stage, whose change listeners turn button and slider
 * changes into Flash and SetBrightness calls.
 */
package com.pelviza.flashlight;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Flashlight extends ApplicationAdapter {

	Request		request;
	Stage		stage;
	BitmapFont	font;
	Slider		slider;
	Texture		texOff, texOn, texBar, texKnob, texNeedle;
	/**
	 * Holders shared by create and render: light keeps the button and its checked state, and
	 * compass keeps the needle image, the heading label and the current angle.
	 */
	GameObject	light	= new GameObject(), compass = new GameObject();

	public Flashlight(Request request) {
		this.request = request;
	}

	@Override
	public void create() {
		stage = new Stage();
		Gdx.input.setInputProcessor(stage);
		// Placement uses fractions of the stage size at creation; resize never moves the actors,
		// it only updates the viewport.
		float w = stage.getWidth(), h = stage.getHeight();

		font = new BitmapFont();
		texOff = new Texture("light_off.png");
		texOn = new Texture("light_on.png");
		texBar = new Texture("slider_bar.png");
		texKnob = new Texture("slider_knob.png");
		texNeedle = new Texture("needle.png");

		// The switch: off and on are the button's up and checked looks; each tap flips it.
		TextButton.TextButtonStyle lightStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(texOff), null,
				new TextureRegionDrawable(texOn), font);
		lightStyle.fontColor = Color.BLACK;
		light.btn = new TextButton("LIGHT", lightStyle);
		light.btn.setBounds(w / 4, h * 0.7f, w / 2, h / 8);
		light.btn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The checked state is stored before Flash is called, so pressed always matches
				// what the toggle shows.
				light.pressed = light.btn.isChecked();
				request.Flash(light.pressed);
			}
		});
		stage.addActor(light.btn);

		// 0 to 255 in steps of 1 keeps the value whole, so the int cast in the listener loses
		// nothing.
		slider = new Slider(0, 255, 1, false,
				new Slider.SliderStyle(new TextureRegionDrawable(texBar), new TextureRegionDrawable(texKnob)));
		slider.setBounds(w / 8, h * 0.55f, w * 0.75f, slider.getPrefHeight());
		slider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				request.SetBrightness((int) slider.getValue());
			}
		});
		stage.addActor(slider);

		// The compass needle turns about its centre; the label shows the heading.
		compass.img = new Image(texNeedle);
		compass.img.setPosition(w / 2 - compass.img.getWidth() / 2, h * 0.3f - compass.img.getHeight() / 2);
		// With the origin at the image centre, the setRotation call in render spins the needle in
		// place rather than about its corner.
		compass.img.setOrigin(compass.img.getWidth() / 2, compass.img.getHeight() / 2);
		stage.addActor(compass.img);

		compass.lbl = new Label("0", new Label.LabelStyle(font, Color.WHITE));
		// Centring uses the width of the initial "0", so a wider heading such as "270" extends to
		// the right of centre.
		compass.lbl.setPosition(w / 2 - compass.lbl.getWidth() / 2, h * 0.08f);
		stage.addActor(compass.lbl);

		request.ShowAds(true);
	}

	@Override
	public void resize(int width, int height) {
		// true recentres the camera, so stage coordinates keep starting at the bottom-left after a
		// size change.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void render() {
		// Negated because scene2d rotation is counter-clockwise: an azimuth of 90 gives rotation
		// -90, and the label negates it back to "90".
		compass.angle = -request.GetAzimuth();
		compass.img.setRotation(compass.angle);
		// The int cast truncates toward zero, so 45.9 shows as "45".
		compass.lbl.setText(Integer.toString((int) -compass.angle));

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Act runs before draw, so each frame shows the state after this frame's updates.
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}

	@Override
	public void dispose() {
		stage.dispose();
		font.dispose();
		texOff.dispose();
		texOn.dispose();
		texBar.dispose();
		texKnob.dispose();
		texNeedle.dispose();
	}
}
