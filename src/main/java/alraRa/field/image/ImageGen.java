/*
 * Loads one image file off the caller's thread and fits it to a box before handing it to a
 * GImageNode. requestImage queues a task on a shared pool; run reads the file with ImageIO, then
 * either crops to fill the box or shrinks to fit inside it, rebuilding img at each step, and
 * finally calls notifyImageReady. Any early return (non-positive box, missing or unreadable file,
 * zero-sized image) leaves the node's current image unchanged.
 */
package alraRa.field.image;

import alraRa.pref.GProp;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.imageio.ImageIO;

public class ImageGen implements Runnable {
	/**
	 * Static and shared by all requests, so at most five images load at once and later requests
	 * wait in its queue.
	 */
	private static ScheduledExecutorService ex = Executors.newScheduledThreadPool(5);	
	private String filepath;
	private int width,height;
	private GImageNode monitor;
	private BufferedImage img;
	private boolean cropToFit;

	public static void requestImage(GImageNode monitor,String filepath,int width,int height,boolean cropToFit)  throws InterruptedException{
		ex.submit(new ImageGen(monitor,filepath,width,height,cropToFit));
	}
	
	public ImageGen(GImageNode monitor,String filepath,int width,int height,boolean cropToFit) {
		this.filepath = filepath;
		this.width = width;
		this.height = height;
		this.monitor = monitor;
		this.cropToFit = cropToFit;
	}


	public void run(){
		if (width <= 0 || height <= 0) return;
		if (!new File(filepath).exists()){
			img = null;
			return;
		}
		try {
			img = ImageIO.read(new File(filepath));
		}catch (Exception e){
			System.err.println(e.getMessage() + filepath);
		}
		if (img == null) return;
		if (img.getHeight()==0 || img.getWidth()==0) return;
		// When GProp's getIp flag is set, the image is first reduced to 10x10 before the fitting
		// below.
		if (GProp.instance().getIp()){
			changeSize(10,10,0,0);
		}
		// Scales so the image covers the box on both sides, then keeps the box's middle. For
		// example, a 100x50 box and a 300x300 image give a scale of 1/3, a 100x100 image and its
		// rows 25 to 74. The offsets are what is cut off the left or the top.
		if (cropToFit){
			double whratio = width/(double)height;
			double iwhratio = img.getWidth()/(double)img.getHeight();
			double ratio;
			int xOffset,yOffset;
			if (whratio < iwhratio){
				ratio = height/(double)img.getHeight();
				xOffset = (width - (int)(ratio * img.getWidth()))/2;
				xOffset = -1 * xOffset;
				yOffset = 0;
			}else{
				ratio = width/(double)img.getWidth();
				xOffset = 0;
				yOffset = (height - (int)(ratio * img.getHeight()))/2;
				yOffset = -1 * yOffset;
			}
			changeSize((int)(ratio * img.getWidth()),(int)(ratio * img.getHeight()),0,0);
			img = img.getSubimage(xOffset, yOffset, Math.min(width, img.getWidth() - xOffset), Math.min(height, img.getHeight() - yOffset));
		}else{
			// Shrinks only when the image exceeds the box on a side, by the smaller ratio so it
			// keeps its proportions; e.g. 400x200 into 100x100 gives ratios 0.5 and 0.25, so
			// 100x50. Smaller images keep their size.
			double hratio = height/(double)img.getHeight();
			double wratio = width/(double)img.getWidth();
			if (hratio < 1.0 || wratio < 1.0) {
				double ratio = Math.min(hratio, wratio);
				changeSize((int)(img.getWidth() * ratio),(int)(img.getHeight() * ratio),0,0);
			}
		}
		monitor.notifyImageReady(img);
	}
	
	private void changeSize(int width,int height,int xOffset,int yOffset){
		// TYPE_3BYTE_BGR has no alpha channel, so transparency from the source is not kept.
		BufferedImage scaled = new BufferedImage(width, height,BufferedImage.TYPE_3BYTE_BGR);
		Graphics graphics = scaled.getGraphics();
		graphics.drawImage(img.getScaledInstance(width, height,Image.SCALE_FAST),xOffset, yOffset, null);
		img = scaled;
	}
}
