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
		
		try {
			synthesizer = MidiSystem.getSynthesizer();
			synthesizer.open();
		}catch (Exception e) {
			System.err.println(e);
	    }	    
		Instrument[] instruments = synthesizer.getDefaultSoundbank().getInstruments();
   		synthesizer.loadInstrument(instruments[0]);
   		
   		channel = synthesizer.getChannels()[0];
   		
	}
	
	public void play(int sindex)
	{
		// Sound plays only when both getUseComm and getWithSound are true.
		if(!(GProp.instance().getUseComm() && GProp.instance().getWithSound())){
			return;
		}
		// sindex is the MIDI note number. Velocity 127 is the MIDI maximum.
		channel.noteOn(sindex, 127);
	}
	
	public void stop()
	{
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
