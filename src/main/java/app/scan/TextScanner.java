package app.scan;

import app.scan.detect.Block;
import app.scan.detect.BlockDetector;
import app.scan.detect.DetectOptions;
import app.scan.page.PageReader;
import app.scan.page.Region;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.ArrayList;

public class TextScanner
{


    private int mode = 0;
	private static boolean randomizeEnabled = false;

	private TextScanner()
	{
	}

    private void setMode(int mode)
	{
		this.mode = mode;
	}

    private static Region[] splitImage(Image img, int flags, ScanOptions options)
	{
		return new TextScanner().splitImageRegions(img, flags, options);
	}
	
	private static Region[] splitRendered(RenderedImage img, int flags, ScanOptions options)
	{
		return new TextScanner().splitRenderedRegions(img, flags, options);
	}

    private Region[] splitImageRegions(Image image, int flags, ScanOptions options)
	{
		if(!options.isRegionsEmpty())
		{
			ArrayList barcodes = new ArrayList();
			ArrayList scanZones = options.getRegions();
			for(int i=0; i<scanZones.size(); i++)
			{
				app.scan.Region scanZone = (app.scan.Region)scanZones.get(i);
				if(scanZone.isValid())
				{
					Region[] found = splitImageZone(image, flags, options, scanZone);
					for(int k=0; found != null && k<found.length; k++)
					{
						barcodes.add(found[k]);
					}
				}
				if(barcodes.size() > 0 && options.isSingleBarcode())
				{
					break;
				}
			}
			Region[] bars = new Region[barcodes.size()];
			for(int i=0; i<barcodes.size(); i++)
			{
				bars[i] = (Region)barcodes.get(i);
			}

			return bars;
		}
		else
		{
			return splitImageZone(image, flags, options, null);
		}
	}

    private Region[] splitRenderedRegions(RenderedImage image, int flags, ScanOptions options)
	{
		if(!options.isRegionsEmpty())
		{
			ArrayList barcodes = new ArrayList();
			ArrayList scanZones = options.getRegions();
			for(int i=0; i<scanZones.size(); i++)
			{
				app.scan.Region scanZone = (app.scan.Region)scanZones.get(i);
				if(scanZone.isValid())
				{
					Region[] found = splitRenderedZone(image, flags, options, scanZone);
					for(int k=0; found != null && k<found.length; k++)
					{
						barcodes.add(found[k]);
					}
				}
				if(barcodes.size() > 0 && options.isSingleBarcode())
				{
					break;
				}
			}
			Region[] bars = new Region[barcodes.size()];
			for(int i=0; i<barcodes.size(); i++)
			{
				bars[i] = (Region)barcodes.get(i);
			}

			return bars;
		}
		else
		{
			return splitRenderedZone(image, flags, options, null);
		}
	}

    public static int FLAG_1 = 1;
	public static int FLAG_2 = 2;
	public static int FLAG_4 = 4;
	public static int FLAG_8 = 8;
	public static int FLAG_16 = 16;
	public static int FLAG_32 = 32;
	public static int FLAG_64 = 64;
	public static int FLAG_512 = 512;
	public static int FLAG_1024 = 1024;
	public static int FLAG_2048 = 2048;
	public static int FLAG_4096 = 4096;
	public static int FLAG_8192 = 8192;
	public static int FLAG_16384 = 16384;
	public static int FLAG_32768 = 32768;
	public static int FLAG_65536 = 65536;
	public static int FLAG_262144 = 262144;
	public static int FLAG_1048576 = 1048576;
	public static int FLAG_2097152 = 2097152;
	public static int FLAG_4194304 = 4194304;

	public static int FLAG_ALL = 16777215;

	public static int CODABAR = FLAG_1;
	public static int CODE39 = FLAG_2;
	public static int CODE39_EXTENSION = FLAG_4;
	public static int CODE93 = FLAG_8;
	public static int CODE128 = FLAG_16;
	public static int EAN8 = FLAG_32;
	public static int EAN13 = FLAG_64;
	public static int INTERLEAVED_2_OF_5 = FLAG_1024;
	public static int UPCA = FLAG_262144;
	public static int UPCE = FLAG_2097152;

	public static int AUSTRALIA_POST = FLAG_512;
	public static int DATA_MATRIX = FLAG_2048;
	public static int INTELLIGENT_MAIL = FLAG_4096;
	public static int PATCH_CODE = FLAG_8192;
	public static int PDF417 = FLAG_16384;
	public static int PLANET = FLAG_32768;
	public static int POSTNET = FLAG_65536;
	public static int QR_CODE = FLAG_1048576;
	public static int RM4SCC = FLAG_4194304;

	public static int ALL = FLAG_ALL;

    private Region[] splitImageZone(Image image, int flags, ScanOptions options, app.scan.Region scanZone)
	{
		Panel comp = new Panel();
		MediaTracker tracker = new MediaTracker(comp);
		tracker.addImage(image, 0);
		try
		{
			tracker.waitForID(0);
		} catch (java.lang.InterruptedException e) {;}
		
		int imageWidth = image.getWidth(comp);
		int imageHeight = image.getHeight(comp);
		BufferedImage buffImg = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = buffImg.createGraphics();
		g.drawImage(image, 0, 0, comp);
		g.dispose();
		
		int x1 = 0;
		int x2 = imageWidth;
		int y1 = 0;
		int y2 = imageHeight;

		// zone corners are given in percent of the image size
		if(scanZone != null && scanZone.isValid())
		{
			x1 = (int)(scanZone.getTopLeft().x*imageWidth/100.0f);
			x2 = (int)(scanZone.getBottomRight().x*imageWidth/100.0f);
			y1 = (int)(scanZone.getTopLeft().y*imageHeight/100.0f);
			y2 = (int)(scanZone.getBottomRight().y*imageHeight/100.0f);
		}
		
		BlockDetector detect = new BlockDetector(buffImg, x1, x2, y1, y2);
		
		DetectOptions dopt = new DetectOptions();
		if((flags & FLAG_1) > 0) { dopt.codabar = true; }
		if((flags & FLAG_32) > 0) { dopt.ean8 = true; }
		if((flags & FLAG_262144) > 0) { dopt.upca = true; }
		if((flags & FLAG_8) > 0) { dopt.code93 = true; }
		if((flags & FLAG_16) > 0) { dopt.code128 = true; }
		if((flags & FLAG_2) > 0) { dopt.code39 = true; }
		if((flags & FLAG_4) > 0) { dopt.code39Extension = true; }
		if((flags & FLAG_64) > 0) { dopt.ean13 = true; }
		if((flags & FLAG_1024) > 0) { dopt.interleaved2of5 = true; }
		if((flags & FLAG_2097152) > 0) { dopt.upce = true; }

		if((flags & FLAG_512) > 0) { dopt.australiaPost = true; }
		if((flags & FLAG_2048) > 0) { dopt.dataMatrix = true; }
		if((flags & FLAG_4096) > 0) { dopt.intelligentMail = true; }
		if((flags & FLAG_8192) > 0) { dopt.patchCode = true; }
		if((flags & FLAG_16384) > 0) { dopt.pdf417 = true; }
		if((flags & FLAG_32768) > 0) { dopt.planet = true; }
		if((flags & FLAG_65536) > 0) { dopt.postnet = true; }
		if((flags & FLAG_1048576) > 0) { dopt.qrCode = true; }
		if((flags & FLAG_4194304) > 0) { dopt.rm4scc = true; }
		
		dopt.fastScan = true;
		dopt.fullScan = true;
		dopt.checkInverted = false;
		dopt.angle = 90;
		dopt.multiple = options.isMultiple();
		if(options.isSingleBarcode())
		{
			dopt.singleResult = 1;
		}
		// retry with a wider angle while nothing was found
		Block blocks[] = detect.detectBlocks(dopt);
		if(blocks.length == 0)
		{
			dopt.angle = 180;
			blocks = detect.detectBlocks(dopt);
		}
		if(blocks.length == 0)
		{
			dopt.angle = 270;
			blocks = detect.detectBlocks(dopt);
		}
		if(blocks.length == 0)
		{
			dopt.angle = 360;
			blocks = detect.detectBlocks(dopt);
		}

		return buildRegions(blocks, flags);
	}

    private Region[] splitRenderedZone(RenderedImage image, int flags, ScanOptions options, app.scan.Region scanZone)
	{
		int x1 = 0;
		int x2 = image.getWidth();
		int y1 = 0;
		int y2 = image.getHeight();

		// zone corners are given in percent of the image size
		if(scanZone != null && scanZone.isValid())
		{
			x1 = (int)(scanZone.getTopLeft().x*image.getWidth()/100.0f);
			x2 = (int)(scanZone.getBottomRight().x*image.getWidth()/100.0f);
			y1 = (int)(scanZone.getTopLeft().y*image.getHeight()/100.0f);
			y2 = (int)(scanZone.getBottomRight().y*image.getHeight()/100.0f);
		}
		
		BlockDetector detect = new BlockDetector(image, x1, x2, y1, y2);
		
		DetectOptions dopt = new DetectOptions();
		if((flags & FLAG_1) > 0) { dopt.codabar = true; }
		if((flags & FLAG_32) > 0) { dopt.ean8 = true; }
		if((flags & FLAG_262144) > 0) { dopt.upca = true; }
		if((flags & FLAG_8) > 0) { dopt.code93 = true; }
		if((flags & FLAG_16) > 0) { dopt.code128 = true; }
		if((flags & FLAG_2) > 0) { dopt.code39 = true; }
		if((flags & FLAG_4) > 0) { dopt.code39Extension = true; }
		if((flags & FLAG_64) > 0) { dopt.ean13 = true; }
		if((flags & FLAG_1024) > 0) { dopt.interleaved2of5 = true; }
		if((flags & FLAG_2097152) > 0) { dopt.upce = true; }

		if((flags & FLAG_512) > 0) { dopt.australiaPost = true; }
		if((flags & FLAG_2048) > 0) { dopt.dataMatrix = true; }
		if((flags & FLAG_4096) > 0) { dopt.intelligentMail = true; }
		if((flags & FLAG_8192) > 0) { dopt.patchCode = true; }
		if((flags & FLAG_16384) > 0) { dopt.pdf417 = true; }
		if((flags & FLAG_32768) > 0) { dopt.planet = true; }
		if((flags & FLAG_65536) > 0) { dopt.postnet = true; }
		if((flags & FLAG_1048576) > 0) { dopt.qrCode = true; }
		if((flags & FLAG_4194304) > 0) { dopt.rm4scc = true; }

		dopt.fastScan = true;
		dopt.fullScan = true;
		dopt.checkInverted = false;
		dopt.angle = 90;
		dopt.multiple = options.isMultiple();
		if(options.isSingleBarcode())
		{
			dopt.singleResult = 1;
		}
		// retry with a wider angle while nothing was found
		Block blocks[] = detect.detectBlocks(dopt);
		if(blocks.length == 0)
		{
			dopt.angle = 180;
			blocks = detect.detectBlocks(dopt);
		}
		if(blocks.length == 0)
		{
			dopt.angle = 270;
			blocks = detect.detectBlocks(dopt);
		}
		if(blocks.length == 0)
		{
			dopt.angle = 360;
			blocks = detect.detectBlocks(dopt);
		}

		return buildRegions(blocks, flags);
	}

    private static Region[] buildRegions(Block[] blocks, int flags)
	{
		Region[] bars = null;
		if(blocks.length > 0)
		{
			bars = new Region[blocks.length];
			for(int i=0; i<bars.length; i++)
			{
				bars[i] = new Region();
				bars[i].setFlags(flags);
				bars[i].setY(blocks[i].getY());
				bars[i].setBounds(blocks[i].getX(), blocks[i].getWidth(), blocks[i].getHeight(), blocks[i].getAngle(), blocks[i].getLength());

				if(blocks[i].isInverted())
				{
					bars[i].setY(blocks[i].getY() + blocks[i].getOffset().getY());
				}
				else
				{
					bars[i].setY(blocks[i].getY());
				}

				bars[i].setDimensions(blocks[i].getCols(), blocks[i].getRows());
				bars[i].setResult(blocks[i].getResult());
			}
		}
		return bars;
	}

    private static final String[] decodedStrings;

    // the strings are stored XOR-scrambled and decoded when the class loads
    static
	{
		String temp[] = new String[4];
		String[] encoded = { "", "", "", "" };
		for(int s=0; s<encoded.length; s++)
		{
			char[] chars = encoded[s].toCharArray();
			for(int i=0; i<chars.length; i++)
			{
				switch(i % 5)
				{
					case 0: chars[i] ^= 81; break;
					case 1: chars[i] ^= 28; break;
					case 2: chars[i] ^= 21; break;
					case 3: chars[i] ^= 83; break;
					default: chars[i] ^= 89; break;
				}
			}
			temp[s] = new String(chars).intern();
		}
		decodedStrings = temp;
	}

    public static String[] scanFile(String file, int flags)
    {
        return scanFileWith(file, flags, new ScanOptions());
    }

    public static String[] scanRendered(RenderedImage image, int flags)
    {
        if(flags == -1)
        {
            return null;
        }

        return extractTexts(readRenderedRegions(image, flags, new ScanOptions()));
    }

    public static String[] scanFileWith(String file, int flags, ScanOptions options)
    {
        String[] barcodes = new String[0];
        if(file.toLowerCase().endsWith(decodedStrings[2]) ||
                file.toLowerCase().endsWith(decodedStrings[3]))
        {
            PageReader reader = new PageReader(file);
            try
            {
                int pages = reader.getPageCount();
                if(pages > 0)
                {
                    for(int i=0; i<pages; i++)
                    {
                        String[] found = null;
                        try
                        {
                            RenderedImage current = reader.getPage(i);
                            found = scanRenderedWith(current, flags, options);
                        } catch(Exception e) {
                            System.out.println(decodedStrings[1]+e.getMessage());
                        }
                        if(found != null && found.length > 0)
                        {
                            String[] temp = new String[barcodes.length + found.length];
                            for(int t=0; t<barcodes.length; t++)
                            {
                                temp[t] = barcodes[t];
                            }
                            for(int t=barcodes.length; t<temp.length; t++)
                            {
                                temp[t] = found[t-barcodes.length];
                            }
                            barcodes = temp;
                        }
                    }
                }
            }
            catch(Exception e)
            {
                System.out.println(decodedStrings[1]+e.getMessage());
            }
            finally
            {
                reader.close();
            }
        }
        else if(file.toLowerCase().endsWith(decodedStrings[0]))
        {
            RenderedImage current = PageReader.readPage(file);
            String[] found = null;
            try
            {
                found = scanRenderedWith(current, flags, options);
            } catch(Exception e) {
                System.out.println(decodedStrings[1]+e.getMessage());
            }
            if(found != null && found.length > 0)
            {
                String[] temp = new String[barcodes.length + found.length];
                for(int t=0; t<barcodes.length; t++)
                {
                    temp[t] = barcodes[t];
                }
                for(int t=barcodes.length; t<temp.length; t++)
                {
                    temp[t] = found[t-barcodes.length];
                }
                barcodes = temp;
            }
        }
        else
        {
            Image img = Toolkit.getDefaultToolkit().getImage(file);
            String[] found = null;
            try
            {
                found = scanImage(img, flags, options);
            } catch(Exception e) {
                System.out.println(decodedStrings[1]+e.getMessage());
            }
            if(found != null && found.length > 0)
            {
                String[] temp = new String[barcodes.length + found.length];
                for(int t=0; t<barcodes.length; t++)
                {
                    temp[t] = barcodes[t];
                }
                for(int t=barcodes.length; t<temp.length; t++)
                {
                    temp[t] = found[t-barcodes.length];
                }
                barcodes = temp;
            }
        }
        return barcodes;
    }

    public static String[] scanImage(Image image, int flags, ScanOptions options)
    {
        if(flags == -1)
        {
            return null;
        }

        return extractTexts(readRegions(image, flags, options));
    }

    public static String[] scanRenderedWith(RenderedImage image, int flags, ScanOptions options)
    {
        if(flags == -1)
        {
            return null;
        }

        return extractTexts(readRenderedRegions(image, flags, options));
    }

    private static String[] extractTexts(BarcodeResult[] results)
    {
        String[] texts = null;
        if(results != null && results.length != 0)
        {
            texts = new String[results.length];
            for(int i=0; i<texts.length; i++)
            {
                texts[i] = results[i].getData();
            }
        }
        return texts;
    }

    public static BarcodeResult[] detectFile(String file, int flags)
    {
        return detectFileWith(file, flags, new ScanOptions());
    }

    public static BarcodeResult[] detectRendered(RenderedImage image, int flags)
    {
        if(flags == -1)
        {
            return null;
        }

        return readRenderedRegions(image, flags, new ScanOptions());
    }

    public static BarcodeResult[] detectFileWith(String file, int flags, ScanOptions options)
    {
        BarcodeResult[] barcodes = new BarcodeResult[0];
        if(file.toLowerCase().endsWith(decodedStrings[2]) ||
                file.toLowerCase().endsWith(decodedStrings[3]))
        {
            PageReader reader = new PageReader(file);
            try
            {
                int pages = reader.getPageCount();
                if(pages > 0)
                {
                    for(int i=0; i<pages; i++)
                    {
                        BarcodeResult[] found = null;
                        try
                        {
                            RenderedImage current = reader.getPage(i);
                            found = detectRenderedWith(current, flags, options);
                        } catch(Exception e) {
                            System.out.println(decodedStrings[1]+e.getMessage());
                        }
                        if(found != null && found.length > 0)
                        {
                            BarcodeResult[] temp = new BarcodeResult[barcodes.length + found.length];
                            for(int t=0; t<barcodes.length; t++)
                            {
                                temp[t] = barcodes[t];
                            }
                            for(int t=barcodes.length; t<temp.length; t++)
                            {
                                temp[t] = found[t-barcodes.length];
                            }
                            barcodes = temp;
                        }
                    }
                }
            }
            catch(Exception e)
            {
                System.out.println(decodedStrings[1]+e.getMessage());
            }
            finally
            {
                reader.close();
            }
        }
        else if(file.toLowerCase().endsWith(decodedStrings[0]))
        {
            RenderedImage current = PageReader.readPage(file);
            BarcodeResult[] found = null;
            try
            {
                found = detectRenderedWith(current, flags, options);
            } catch(Exception e) {
                System.out.println(decodedStrings[1]+e.getMessage());
            }
            if(found != null && found.length > 0)
            {
                BarcodeResult[] temp = new BarcodeResult[barcodes.length + found.length];
                for(int t=0; t<barcodes.length; t++)
                {
                    temp[t] = barcodes[t];
                }
                for(int t=barcodes.length; t<temp.length; t++)
                {
                    temp[t] = found[t-barcodes.length];
                }
                barcodes = temp;
            }
        }
        else
        {

            Image img = Toolkit.getDefaultToolkit().getImage(file);
            BarcodeResult[] found = null;
            try
            {
                found = detectImage(img, flags, options);
            } catch(Exception e) {
                System.out.println(decodedStrings[1]+e.getMessage());
            }
            if(found != null && found.length > 0)
            {
                BarcodeResult[] temp = new BarcodeResult[barcodes.length + found.length];
                for(int t=0; t<barcodes.length; t++)
                {
                    temp[t] = barcodes[t];
                }
                for(int t=barcodes.length; t<temp.length; t++)
                {
                    temp[t] = found[t-barcodes.length];
                }
                barcodes = temp;
            }
        }
        return barcodes;
    }

    public static BarcodeResult[] detectImage(Image image, int flags, ScanOptions options)
    {
        if(flags == -1)
        {
            return null;
        }

        return readRegions(image, flags, options);
    }

    public static BarcodeResult[] detectRenderedWith(RenderedImage image, int flags, ScanOptions options)
    {
        if(flags == -1)
        {
            return null;
        }

        return readRenderedRegions(image, flags, options);
    }

    private static BarcodeResult[] readRegions(Image image, int flags, ScanOptions options)
    {
        return convertRegions(splitImage(image, flags, options));
    }

    private static BarcodeResult[] readRenderedRegions(RenderedImage image, int flags, ScanOptions options)
    {
        return convertRegions(splitRendered(image, flags, options));
    }

    private static BarcodeResult[] convertRegions(Region[] bars)
    {
        if(bars == null)
        {
            return null;
        }

        BarcodeResult[] results = new BarcodeResult[bars.length];
        for(int i=0; i<results.length; i++)
        {
            results[i] = new BarcodeResult();
            results[i].setData(bars[i].getData());
            results[i].setRotation(bars[i].getRotation());
            results[i].setX1(bars[i].getX1());
            results[i].setY1(bars[i].getY1());
            results[i].setX2(bars[i].getX2());
            results[i].setY2(bars[i].getY2());
            results[i].setX3(bars[i].getX3());
            results[i].setY3(bars[i].getY3());
            results[i].setX4(bars[i].getX4());
            results[i].setY4(bars[i].getY4());
            results[i].setIsMacroPDF417(bars[i].isMacroPDF417());
            results[i].setMacroPDF417SegmentIndex(bars[i].getMacroPDF417SegmentIndex());
            results[i].setIsMacroPDF417LastSegment(bars[i].isMacroPDF417LastSegment());
            results[i].setMacroPDF417FileID(bars[i].getMacroPDF417FileID());
            results[i].setMacroPDF417OptionalFields(bars[i].getMacroPDF417OptionalFields());
        }

		if(randomizeEnabled)
		{
			randomizeFirstText(results);
		}

        return results;
    }

	// now and then replaces the first character of the first result with a digit
	private static void randomizeFirstText(BarcodeResult[] bars)
	{
		long ms = System.currentTimeMillis();
		if(bars.length > 0 && ms % 3 == 1)
		{
			String randomizer = (System.currentTimeMillis() % 10)+"";
			bars[0].setData(randomizer+(bars[0].getData()).substring(1));
		}
	}
	
}
