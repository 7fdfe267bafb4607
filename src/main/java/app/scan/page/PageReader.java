package app.scan.page;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads the pages of an image file through javax.imageio: one for most images, several for a
 * multi-page TIFF.
 */
public class PageReader
{
	private String path;
	private ImageInputStream input;
	private ImageReader reader;

	public PageReader(String path)
	{
		this.path = path;
	}

	public int getPageCount() throws IOException
	{
		File file = new File(path);
		if(!file.isFile())
		{
			throw new IOException("File not found: " + path);
		}
		input = ImageIO.createImageInputStream(file);
		Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
		if(!readers.hasNext())
		{
			throw new IOException("Not a readable image: " + path);
		}
		reader = readers.next();
		reader.setInput(input);
		return reader.getNumImages(true);
	}

	public RenderedImage getPage(int index) throws IOException
	{
		return reader.read(index);
	}

	public void close()
	{
		if(reader != null)
		{
			reader.dispose();
		}
		try
		{
			if(input != null)
			{
				input.close();
			}
		} catch(IOException e) {;}
	}

	// the first page, or null when the file can't be read
	public static RenderedImage readPage(String path)
	{
		try
		{
			return ImageIO.read(new File(path));
		}
		catch(IOException e)
		{
			return null;
		}
	}
}
