/*
 * Picks MIDI note numbers, random or alternating, and plays them through MidiIF.
 */
package alraRa.sound;

public class SoundBox {
	public static void playRandom()
	{
		// (int)(random*97) gives 0 to 96, so notes span 30 to 126.
		int sindex = (int)(Math.random()*97)+30;
		MidiIF.getInstance().play(sindex);
	}
	
	private static boolean binSoundFlag = false;
	public static void playBin()
	{
		int sindex = 30;
		// The first call plays 30, the next 55, and then the pair repeats.
		if(binSoundFlag){
			binSoundFlag = false;
			sindex = 55;
		}else{
			binSoundFlag = true;
		}
		MidiIF.getInstance().play(sindex);
	}
}
