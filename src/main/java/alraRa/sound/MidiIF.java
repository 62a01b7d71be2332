package alraRa.sound;

import alraRa.pref.GProp;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Synthesizer;

/**
 * Eager singleton that opens the default synthesizer once. All notes go to channel 0, which uses
 * the soundbank's first instrument.
 */
public class MidiIF{
	private static MidiIF myself = new MidiIF();
	
	public static MidiIF getInstance()
	{
		return myself;
	}
	
	private MidiChannel channel = null;
	private Synthesizer synthesizer = null;
	
	private MidiIF()
	{
		
		// Without a synthesizer that opens, channel stays null and no note plays.
		try {
			synthesizer = MidiSystem.getSynthesizer();
			synthesizer.open();
			Instrument[] instruments = synthesizer.getDefaultSoundbank().getInstruments();
			synthesizer.loadInstrument(instruments[0]);
			channel = synthesizer.getChannels()[0];
		}catch (Exception e) {
			System.err.println(e);
	    }	    
   		
	}
	
	public void play(int sindex)
	{
		// Sound plays only when both getUseComm and getWithSound are true, and the synthesizer opened.
		if(!(GProp.instance().getUseComm() && GProp.instance().getWithSound()) || channel == null){
			return;
		}
		// sindex is the MIDI note number. Velocity 127 is the MIDI maximum.
		channel.noteOn(sindex, 127);
	}
	
	public void stop()
	{
		if(channel != null)
			channel.allNotesOff();
	}
	
	public void close()
	{
		try{
			synthesizer.close();
		}catch(Exception e){
			if(channel != null){
				channel.allNotesOff();
			}
		}
	}
}
