/*
 * Plays game audio through one AudioMixer started in the constructor, taking the volume from the
 * settings at each play. One-shot sounds reuse a cue cached per path. tick restarts registered
 * loops and the current music track whenever their instance has finished. Fades and the wait for
 * an intro run on their own threads, which change the same fields as the caller.
 */
package com.alronia.io;

import com.alronia.exceptions.ResourceLoadException;
import com.alronia.game.settings.GameSettings;
import com.alronia.utility.IntWrapper;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import com.adonax.audiocue.AudioCue;
import com.adonax.audiocue.AudioMixer;

public class SoundHandler {

    /**
     * instanceHolder keeps the handle of the loop's current instance; tick treats -1 there as not
     * yet started.
     */
    private record LoopingSoundData(String source, AudioCue audio, IntWrapper instanceHolder) {}

    private final GameSettings settings;
    private final AudioMixer mixer;

    private final Map<String, AudioCue> cachedSounds = new HashMap<>();
    private final List<LoopingSoundData> loopingSounds = new LinkedList<>();

    private AudioCue music;
    /**
     * Handle of the playing music instance, or -1 when there is none; tick uses it to see that the
     * track ended.
     */
    private int musicInstanceHook = -1;

    public SoundHandler(GameSettings settings) throws LineUnavailableException {
        this.settings = settings;
        mixer = new AudioMixer();
        mixer.start();
    }

    public int playSound(String path) {
        // A null path plays nothing and returns -1, the value the other methods treat as no
        // instance.
        if(path == null) return -1;
        AudioCue audio;
        if(cachedSounds.containsKey(path)) {
            audio = cachedSounds.get(path);
        } else {
            try {
                URL url = getClass().getResource(path);
                if(url == null) throw new ResourceLoadException(new NullPointerException(), "No such sound on resource path '" + path + "'");
                // The 4 lets up to four instances of the same sound overlap, so quick repeats
                // don't cut each other off.
                audio = AudioCue.makeStereoCue(url, 4);
                audio.open(mixer);
                cachedSounds.put(path, audio);
            } catch (UnsupportedAudioFileException | IOException | NullPointerException ex) {
                throw new ResourceLoadException(ex, "Error on loading sound from path '" + path + "'");
            }
        }
        return audio.play(settings.getVolume());
    }

    public void loopSound(String path) {
        // A cue loaded here is not put in cachedSounds, so looping an uncached path again opens
        // another cue.
        AudioCue audio = cachedSounds.get(path);
        if(audio == null) {
            URL url = getClass().getResource(path);
            if(url == null) throw new ResourceLoadException(new NullPointerException(), "No such sound on resource path '" + path + "'");
            try {
                audio = AudioCue.makeStereoCue(url, 4);
            } catch (UnsupportedAudioFileException | IOException e) {
                throw new RuntimeException(e);
            }
            audio.open(mixer);
        }
        // Nothing plays yet; the next tick starts the loop. Registering the same path twice adds
        // two entries that loop side by side.
        loopingSounds.add(new LoopingSoundData(path, audio, new IntWrapper()));
    }

    public void stopLoopingSound(String path) {
        for(LoopingSoundData loop : loopingSounds) {
            int instance = loop.instanceHolder().getValue();
            if(loop.source().equals(path) && instance != -1 && loop.audio().getIsPlaying(instance)) loop.audio().stop(instance);
        }
        // Removes every entry for the path, including duplicates and loops that tick has not
        // started yet.
        loopingSounds.removeIf(loop -> loop.source().equals(path));
    }

    public void setMusic(String path) {
        System.out.println("setting music to " + path);
        if(music != null && musicInstanceHook != -1 && music.getIsPlaying(musicInstanceHook)) music.stop(musicInstanceHook);
        if(path == null) {
            music = null;
            musicInstanceHook = -1;
            return;
        }
        AudioCue audio;
        try {
            URL url = getClass().getResource(path);
            if(url == null) throw new ResourceLoadException(new NullPointerException(), "No such sound on resource path '" + path + "'");
            // Music uses a single-instance cue and is loaded fresh on each call instead of cached.
            audio = AudioCue.makeStereoCue(url, 1);
            audio.open(mixer);
        } catch (UnsupportedAudioFileException | IOException ex) {
            throw new ResourceLoadException(ex, "Error on loading sound from path '" + path + "'");
        }
        int instanceHook = audio.play(settings.getVolume());
        music = audio;
        musicInstanceHook = instanceHook;
    }

    public void setMusic(String musicPath, String introPath) {
        if(introPath == null && musicPath != null) {
            setMusic(musicPath);
            return;
        }
        // music is cleared so tick does not restart the old track during the intro; the fade
        // thread stops the faded instance.
        if(music != null) fadeOut(music, musicInstanceHook);
        music = null;
        int introInstance = playSound(introPath);
        // Polls every 10 ms, and once the intro instance has ended or never started it calls
        // setMusic(musicPath) from this thread. With both paths null, playSound returns -1, no cue
        // is cached under null, and the loop exits without starting music.
        new Thread(() -> {
            boolean flag = true;
            while(flag) {
                try {
                    Thread.sleep(10);
                } catch(InterruptedException e) {
                    throw new RuntimeException(e);
                }
                AudioCue introSound = cachedSounds.get(introPath);
                if(introSound == null) break;
                if(introInstance == -1 || !introSound.getIsPlaying(introInstance)) {
                    flag = false;
                    setMusic(musicPath);
                }
            }
        }).start();
    }

    public void fadeOut(AudioCue sound, int instanceHook, long fadeDuration) {
        new Thread(() -> {
            long fadeStart = System.currentTimeMillis();
            try {
                while(System.currentTimeMillis() - fadeStart <= fadeDuration) {
                    // Volume falls linearly from 1 to 0; with the default 500 ms, a step at 200 ms
                    // sets 1 - 0.4 = 0.6.
                    float factor = (System.currentTimeMillis() - fadeStart) / (float) fadeDuration;
                    sound.setVolume(instanceHook, 1 - factor);
                    Thread.sleep(100);
                }
            } catch(InterruptedException ignore) {}
            sound.stop(instanceHook);
        }).start();
    }

    public void fadeOut(AudioCue sound, int instanceHook) {
        fadeOut(sound, instanceHook, 500);
    }

    public void tick() {
        // restart the current music once it has finished
        if(music != null && musicInstanceHook != -1 && !music.getIsPlaying(musicInstanceHook)) musicInstanceHook = music.play(settings.getVolume());
        // Starts each loop that has no instance yet and replays any whose instance has finished,
        // storing the new handle.
        for(LoopingSoundData loop : loopingSounds) {
            int currentInstance = loop.instanceHolder().getValue();
            if(currentInstance == -1) {
                currentInstance = loop.audio().play(settings.getVolume());
                loop.instanceHolder.setValue(currentInstance);
            } else if(!loop.audio().getIsPlaying(loop.instanceHolder().getValue())) {
                currentInstance = loop.audio().play(settings.getVolume());
                loop.instanceHolder().setValue(currentInstance);
            }
        }
    }

}
