/*
 * Builds an applet panel that shows up to three grayscale images and a combined view, and routes
 * user actions to a shared ImageCombiner (comb). The constructor reads applet parameters to pick a
 * mode: arithmetic on the images, RGB colour combination, or plain viewing with optional
 * animation. It also loads optional 768-byte colour tables from URLs relative to the document base
 * and places every widget at absolute coordinates. actionPerformed and itemStateChanged then drive
 * comb and open scatter, histogram and 3D plot windows built from comb's selected pixels.
 * recombine pushes the current operands or RGB tables into comb, and paint calls it once, on the
 * first paint. The mode flags set in the constructor decide which components exist and which
 * branches the handlers take later.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.DataInputStream;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Handles events from its own buttons, checkboxes and choices, and also from the image panels, the
 * gray scaler, the combiner and the scatter plots it opens; each handler tells sources apart by
 * comparing against these fields.
 */
public class MainPanel extends Panel implements ActionListener, ItemListener {

    /**
     * pix and names are read at indices 0 to 2, so both need at least three slots. A null pix[2]
     * means two images, and null pix[1] and pix[2] mean one. Each calib row is read at indices 0
     * to 256. lengths, when given, is parsed below as three comma fields.
     */
    public MainPanel( ImageGrayPixels pix[],
	   String names[], String lengths, String calib[][], 
	   double nav[], Applet ap) {

        parent = ap;
        gif = new GetImageFile( parent );

        this.calib = calib;
        Font f = new Font("sansserif",Font.PLAIN,12);
        setFont(f);
        Font fb = new Font("sansserif",Font.BOLD,12);
        bgcolor = ap.getBackground();

        // Only the presence of each of these parameters matters, never its value, so do_math="no"
        // still turns math on.
        String dm = parent.getParameter("do_math");
        if( dm!=null ){
            doingMath = true;
        }
        // Extended math implies math and adds an NDVI entry to both operator choices.
        dm = parent.getParameter("do_extended_math");
        if( dm!=null ){
            doingExtendedMath = true;
            doingMath = true;
        }
        // Split into exactly five comma fields, read later as factor, operator index, factor,
        // operator index, factor. Missing fields become "0" and extra ones are ignored; for
        // example "2,3" gives {"2","3","0","0","0"}.
        dm = parent.getParameter("initial_math");
        if( dm!=null ){
            StringTokenizer st = new StringTokenizer(dm, ",");
            initialMath = new String[5];
            for(int i=0; i<5; i++){
                if( st.hasMoreTokens() ) {
                    initialMath[i] = st.nextToken().trim();
                } else {
                    initialMath[i] = "0";
                }
            }
        }
        dm = parent.getParameter("do_animation");
        if( dm!=null ){
            doingAnim = true;
        }
        dm = parent.getParameter("do_rgb");
        if( dm!=null ){
            doingRGB = true;
        }
        numberOfImages = 3;
        // With only two images, animation is kept only in plain viewing mode; math or RGB turns it
        // off.
        if( pix[2]==null ) {
            doingOnlyTwo = true;
            if( doingMath || doingRGB ) doingAnim = false;
            doingOnlyOne = false;
            numberOfImages = 2;
        }
        // A single image overrides everything above: no math, RGB or animation, and no row of
        // image panels.
        if( pix[1]==null && pix[2]==null ) {
            doingMath = false;
            doingRGB = false;
            doingAnim = false;
            doingOnlyOne = true;
            doingOnlyTwo = false;
            numberOfImages = 1;
        }
        // Math takes priority when both modes are requested.
        if( doingMath && doingRGB ) {
            System.out.println(IdiomaMessages.getString("Cannot_do_math_and_do_rgb_at_the_same_time!"));
            doingRGB = false;
        }

        String colortable_filenames = parent.getParameter("colortable_filenames");
        String colortable_labels = parent.getParameter("colortable_labels");
        // Every widget below is placed at x+colortableWidth-10 and y+colortableHeight, so the
        // width of 60 shifts all x by 50. colortableHeight is the shared vertical offset.
        int colortableHeight = 0;
        int colortableWidth = 60;
        // With a single image the row of image panels is not added. The -200 offset lifts every
        // lower widget by 200 px, so the combiner lands at y=10 instead of 210, and the panel is
        // 200 px shorter.
        if( doingOnlyOne )
        	colortableHeight -= 200;
            
        setLayout( null );
        // 670+60+60 gives 790 px wide, and the height is 700 px, or 500 px with one image.
        resize(WIDTH+colortableWidth+60, HEIGHT+colortableHeight);

        // File and label counts are only compared with a warning. If there are fewer labels than
        // files, nm.nextToken throws inside the try, that file's table is not loaded, and the loop
        // goes on with the next file.
        if( colortable_filenames!=null ) {
            if( colortable_labels==null ) {
                System.out.println(IdiomaMessages.getString("Problem:_no_colortable_labels_parameter_found!!"));
                colortable_labels = "";
            }
            StringTokenizer fn = new StringTokenizer(colortable_filenames, ",");
            int rows=fn.countTokens();
            StringTokenizer nm = new StringTokenizer(colortable_labels, ",");
            int cols=nm.countTokens();
            if( rows != cols ) {
                System.out.println(IdiomaMessages.getString("Problem:_#_color_table_filenames_<>_#_of_names"));
            }
            // Sized by the number of file names. An entry stays null when its file cannot be
            // opened.
            colorTables = new byte[rows][];

            // Item 0 is a prompt and item 1 restores the original colours. Item i+2 is colour
            // table i, which is why itemStateChanged subtracts 2.
            colorChoice = new Choice();
            colorChoice.setFont( f );
            colorChoice.add(IdiomaMessages.getString("Pick_a_color_table"));
            colorChoice.add("Original");
            colorChoice.addItemListener(this);

            for(int i=0; i<rows; i++) {
                try {
                    String filen = fn.nextToken();
                    // The label goes in first, so item i+2 stays table i even when a file fails.
                    colorChoice.add( nm.nextToken());
                    URL url = new URL( parent.getDocumentBase(), filen);
                    DataInputStream myInputStream =
                    new DataInputStream(url.openStream() );
                    try {
                        // Each table is 256 RGB triples. readFully throws EOFException on a
                        // shorter file, which lands in the catch below; bytes past 768 are
                        // ignored.
                        colorTables[i] = new byte[768];
                        myInputStream.readFully(colorTables[i]);
                    } finally {
                        // Closing in finally releases the stream even when the read fails.
                        myInputStream.close();
                    }
                } catch( Exception e ) {
                    System.out.println(IdiomaMessages.getString("Problem_reading_colortable_file:")+e);
                }
            }
        }
        String image_colortables = parent.getParameter("image_colortables");
        // Always three slots, one per image panel; a slot stays null when no file is given or
        // reading it fails, and null is passed straight to the panel.
        imageColorTables = new byte[3][];
        imageColorTables[0] = null;
        imageColorTables[1] = null;
        imageColorTables[2] = null;
        if( image_colortables!=null ) {
            StringTokenizer fn = new StringTokenizer(image_colortables, ",");
            // The loop runs once per image name, not once per file. A missing file name makes
            // nextToken throw, and the catch leaves that slot null.
            int cols=names.length;
            if( cols != fn.countTokens() ) {
                System.out.println(
		    IdiomaMessages.getString("Problem:_#_image_colortable_names_<>_#_of_names"));
            }
            for(int i=0; i<cols; i++) {
                try {
                    String filen = fn.nextToken();
                    URL url = new URL( parent.getDocumentBase(), filen);
                    DataInputStream myInputStream = 
                    new DataInputStream(url.openStream() );
                    try {
                        imageColorTables[i] = new byte[768];
                        myInputStream.readFully(imageColorTables[i]);
                    } finally {
                        myInputStream.close();
                    }
                } catch( Exception e ) {
                    System.out.println( 
			IdiomaMessages.getString("Problem_reading_image_colortables_file")+e);
                }
            }
        }

        // Math mode shows three 176x162 panels side by side, with a row of factor fields and
        // operator choices beneath them at y 175 to 205.
        if( doingMath )  {
            // The panels are ImageMathPanel objects, but the array is typed as ImagePanel in the
            // field, so RGB-only calls go through the common type.
            ip = new ImageMathPanel[3];
            selectedPanel = 0;
            lastSelectedPanel = 0;
            ip[0] = new ImageMathPanel( names[0], pix[0], 
			imageColorTables[0], Color.red);
            ip[0].setBounds(20+colortableWidth-10,10+colortableHeight,
			176,162);
            ip[1] = new ImageMathPanel( names[1], pix[1], 
			imageColorTables[1], Color.green.darker() );
            ip[1].setBounds(202+colortableWidth-10,10+colortableHeight,
			176,162);
            ip[2] = new ImageMathPanel( names[2], pix[2], 
			imageColorTables[2], Color.blue );
            ip[2].setBounds(384+colortableWidth-10,10+colortableHeight,
			176,162);

            // TYParse turns the factor text fields into numbers in recombine and itemStateChanged.
            TYP = new TYParse();
            ops = new Choice[2];
            ops[0] = new Choice();
            ops[0].addItemListener( this );
            ops[0].setFont( f );
            // Index 0 (blank) means no operation, and 1 to 4 are add, subtract, multiply and
            // divide; 5 is NDVI, present only with extended math. The selected index is passed to
            // comb.combine as the operator code.
            ops[0].add("  ");
            ops[0].add(IdiomaMessages.getString("add"));
            ops[0].add(IdiomaMessages.getString("subtract"));
            ops[0].add(IdiomaMessages.getString("multiply"));
            ops[0].add(IdiomaMessages.getString("divide"));
            if( doingExtendedMath ) {
                ops[0].add(IdiomaMessages.getString("NDVI"));
            }
            ops[0].setBounds(151+colortableWidth-10,180+colortableHeight,90,25);
            ops[1] = new Choice();
            ops[1].addItemListener( this );
            ops[1].setFont( f );
            // With two images, the second operator's index 0 is labelled Result instead of blank,
            // but it still means no second operation.
            if( doingOnlyTwo ) {
                ops[1].add(IdiomaMessages.getString("Result"));
            } else {
                ops[1].add("  ");
            }
            ops[1].add(IdiomaMessages.getString("add"));
            ops[1].add(IdiomaMessages.getString("subtract"));
            ops[1].add(IdiomaMessages.getString("multiply"));
            ops[1].add(IdiomaMessages.getString("divide"));
            if( doingExtendedMath ) {
                ops[1].add(IdiomaMessages.getString("NDVI"));
            }
            ops[1].setBounds(339+colortableWidth-10,180+colortableHeight,90,25);

            tf = new TextField[3];

            // By default the result is 1.0 times image 1 added to 1.0 times image 2, and with
            // three images plus 1.0 times image 3. With two, the third factor is 0.0 and the
            // second operator is none.
            if( initialMath==null ) {
                ops[0].select(1);
                tf[0] = new TextField("1.0", 8);
                tf[1] = new TextField("1.0", 8);
                if( !doingOnlyTwo ) {
                    tf[2] = new TextField("1.0", 8);
                    tf[2].setFont( f );
                    ops[1].select(1);
                } else {
                    tf[2] = new TextField("0.0", 8);
                    tf[2].setFont( f );
                    ops[1].select(0);
                }
            } else {
                // parseInt throws NumberFormatException on a non-integer field, and Choice.select
                // throws IllegalArgumentException for an index outside the list; neither is caught
                // here.
                ops[0].select( Integer.parseInt(initialMath[1]) );
                tf[0] = new TextField(initialMath[0], 8);
                tf[1] = new TextField(initialMath[2], 8);
                if( !doingOnlyTwo ) {
                    tf[2] = new TextField( initialMath[4], 8);
                    ops[1].select( Integer.parseInt(initialMath[3]) );
                } else {
                    tf[2] = new TextField("0.0", 8);
                    ops[1].select(0);
                }
            }
            tf[0].setFont( f );
            tf[0].setBounds(88+colortableWidth-10,175+colortableHeight,40,30);
            tf[1].setFont( f );
            tf[1].setBounds(270+colortableWidth-10,175+colortableHeight,40,30);
            tf[2].setFont( f );
            tf[2].setBounds(452+colortableWidth-10,175+colortableHeight,40,30);

            compute = new Button(IdiomaMessages.getString("Compute"));
            compute.setBackground( bgcolor );
            compute.addActionListener( this );
            compute.setFont( f );
            compute.setBounds(570+colortableWidth-10,180+colortableHeight,120,25);
        } else if( doingRGB )  {
            ip = new ImageRGBPanel[3];
            ip[0] = new ImageRGBPanel( names[0], pix[0], Color.red);
            ip[0].setBounds(20+colortableWidth-10,10+colortableHeight,176,192);
            ip[1] = new ImageRGBPanel( names[1], pix[1], Color.green.darker() );
            ip[1].setBounds(202+colortableWidth-10,10+colortableHeight,176,192);
            ip[2] = new ImageRGBPanel( names[2], pix[2], Color.blue );
            ip[2].setBounds(384+colortableWidth-10,10+colortableHeight,176,192);
        } else {
            ip = new ImageMathPanel[3];
            ip[0] = new ImageMathPanel( names[0], pix[0], 
			imageColorTables[0], Color.red);
            ip[0].setBounds(20+colortableWidth-10,10+colortableHeight,176,162);
            ip[1] = new ImageMathPanel( names[1], pix[1], 
			imageColorTables[1], Color.green.darker() );
            ip[1].setBounds(202+colortableWidth-10,10+colortableHeight,176,162);
            // With two images the third slot mirrors the first, so ip[2] and the later
            // setImageBlue call get real data; this panel is not added to the layout.
            if(doingOnlyTwo) {
                names[2] = names[0];
                pix[2] = pix[0];
                imageColorTables[2] = imageColorTables[0];
            }
            ip[2] = new ImageMathPanel( names[2], pix[2], 
			imageColorTables[2], Color.blue );
            ip[2].setBounds(384+colortableWidth-10,10+colortableHeight,176,162);
            // Plain panels have no factor row under them, so the widgets below move up 30 px; for
            // example, the combiner goes to y=180 instead of 210. The panels themselves were
            // placed before this change.
            if( !doingOnlyOne ) {
                colortableHeight-=30;
            }
        }

        setLayout( null );
        if( !doingOnlyOne ) {
            add( ip[0] );
            add( ip[1] );
            // The third panel is also shown in two-image math mode, where it is the panel later
            // passed to comb.setImageMathPanel.
            if( !doingOnlyTwo || doingMath ) add( ip[2] );
        }

        if( doingMath ) {
            add( tf[0] );
            add( ops[0] );
            add( tf[1] );
            add( ops[1] );
            add( tf[2] );
        }

        System.out.println("-- byte0=" + colortableWidth + " j=" + colortableHeight );

        // The four plot buttons start disabled. They are enabled when comb reports "box_on",
        // meaning a region has been selected.
        scatter = new Button(IdiomaMessages.getString("Scatter"));
        scatter.setBackground( bgcolor );
        scatter.addActionListener( this );
        scatter.setEnabled( false );
        scatter.setFont( f );
        scatter.setBounds(570+colortableWidth-10,460+colortableHeight,120,25);

        scat3d = new Button(IdiomaMessages.getString("3D_Scatter"));
        scat3d.setBackground( bgcolor );
        scat3d.addActionListener( this );
        scat3d.setEnabled( false );
        scat3d.setFont( f );
        scat3d.setBounds(570+colortableWidth-10,490+colortableHeight,120,25);

        histo = new Button(IdiomaMessages.getString("Histogram"));
        histo.setBackground( bgcolor );
        histo.addActionListener( this );
        histo.setEnabled( false );
        histo.setFont( f );
        histo.setBounds(570+colortableWidth-10,520+colortableHeight,120,25);

        histo3d = new Button(IdiomaMessages.getString("3D_Histogram" ));
        histo3d.setBackground( bgcolor );
        histo3d.addActionListener( this );
        histo3d.setEnabled( false );
        histo3d.setFont( f );
        histo3d.setBounds(570+colortableWidth-10,550+colortableHeight,120,25);

        printme = new Button(IdiomaMessages.getString("Print_Image" ));
        printme.setBackground( bgcolor );
        printme.addActionListener( this );
        printme.setEnabled( true );
        printme.setFont( f );
        printme.setBounds(570+colortableWidth-10,580+colortableHeight,120,25);

        animate = new Button(IdiomaMessages.getString("Animate"));
        animate.setBackground( bgcolor );
        animate.addActionListener( this );
        animate.setEnabled( true );
        animate.setFont( f );
        // isAnimating tracks the state of the Animate button, which toggles between the Animate
        // and Stop labels.
        isAnimating = false;
        animate.setBounds(570+colortableWidth-10,330+colortableHeight,120,25);

        step = new Button(IdiomaMessages.getString("Step"));
        step.setBackground( bgcolor );
        step.addActionListener( this );
        step.setEnabled( true );
        step.setFont( f );
        step.setBounds(570+colortableWidth-10,300+colortableHeight,120,25);

        probe = new Button(IdiomaMessages.getString("Probe"));
        probe.setBackground( bgcolor );
        probe.addActionListener( this );
        probe.setEnabled( true );
        probe.setFont( f );
        // probeEnabled and extrapEnabled are the toggle states of their buttons; yellow marks on.
        probeEnabled = false;
        probe.setBounds(570+colortableWidth-10,270+colortableHeight,120,25);

        extrap = new Button(IdiomaMessages.getString("Extrapolate"));
        extrap.setBackground( bgcolor );
        extrap.addActionListener( this );
        extrap.setEnabled( true );
        extrap.setFont( f );
        extrapEnabled = false;

        // The group makes the five drag-mode checkboxes mutually exclusive. Select region starts
        // checked, which matches comb.setEnableBox(true) at the end of the constructor.
        dragGroup = new CheckboxGroup();

        zoombox = new Checkbox(IdiomaMessages.getString("Zoom_&_Roam"), 
						false, dragGroup);
        zoombox.setBackground( bgcolor );
        zoombox.addItemListener( this );
        zoombox.setFont( f );
        zoombox.setEnabled( true );
        zoombox.setBounds(570+colortableWidth-10,210+colortableHeight,120,25);

        selectbox = new Checkbox(IdiomaMessages.getString("Select_region"),
								 true, dragGroup);
        selectbox.setBackground( bgcolor );
        selectbox.addItemListener( this );
        selectbox.setFont( f );
        selectbox.setEnabled( true );
        selectbox.setBounds(570+colortableWidth-10,410+colortableHeight,120,20);

        outlinebox = new Checkbox(IdiomaMessages.getString("Outline_region")
								 , false, dragGroup);
        outlinebox.setBackground( bgcolor );
        outlinebox.addItemListener( this );
        outlinebox.setFont( f );
        outlinebox.setEnabled( true );
        outlinebox.setBounds(570+colortableWidth-10,435+colortableHeight,120,20);

        transectbox = new Checkbox(IdiomaMessages.getString("Plot_transect"),
								 false, dragGroup);
        transectbox.setBackground( bgcolor );
        transectbox.addItemListener( this );
        transectbox.setFont( f );
        transectbox.setEnabled( true );
        transectbox.setBounds(570+colortableWidth-10,360+colortableHeight,120,20);

        distance = new Checkbox(IdiomaMessages.getString("Distance"),
								 false, dragGroup);
        distance.setBackground( bgcolor );
        distance.addItemListener( this );
        distance.setFont( f );
        distance.setEnabled( true );
        distance.setBounds(570+colortableWidth-10,385+colortableHeight,120,20);

        restore = new Button(IdiomaMessages.getString("Restore"));
        restore.setBackground( bgcolor );
        restore.addActionListener( this );
        // Stays disabled until comb reports "zoomed" or a scatter-plot region produces a mask.
        restore.setEnabled( false );
        restore.setFont( f );
        restore.setBounds(570+colortableWidth-10,240+colortableHeight,120,25);

        /* now add buttons in desired order */

        if( doingMath ) {
            add( compute );
        }
        add( selectbox );
        add( outlinebox );
        add( transectbox );
        add( distance );
        // Scatter and the 3D histogram need at least two images. The 3D scatter uses all three, so
        // it appears with three images or in math mode.
        if( !doingOnlyOne ) {
            add( scatter );
            if( !doingOnlyTwo || doingMath ) add( scat3d );
            add( histo3d );
        }
        add( histo );
        if( doingAnim )  {
            add( animate );
            add( step );
        }
        // Plain viewing without animation; only in this mode does clicking a panel choose the
        // image shown and feed the scatter pairing.
        if( !doingAnim && !doingMath && !doingRGB )  {
            doingImagesOnly = true;
        }
        add( probe );
        add( zoombox );
        add( restore );
        add( printme );

        // Shown only in RGB mode. Its pointers are copied to all three panels on
        // "gray_scaler_updated".
        gs = new GrayScaler(1, 1, 1);
        gs.addActionListener( this );

        if( doingRGB ) {
            Panel px = new Panel();
            px.add( gs );
            px.setBounds(410+colortableWidth-10,620+colortableHeight,139,28);
            add( px );
        }

        // Later checks override earlier ones. Since math and RGB cannot both be on by now, a plain
        // or animated view shows the first image's name. For a single image this is also ip[0]'s
        // name, because doingImagesOnly is true.
        String mp = IdiomaMessages.getString("Image");
        if( doingAnim || doingImagesOnly ) mp = ip[0].getName();
        if( doingMath ) mp = IdiomaMessages.getString("Result");
        if( doingRGB ) mp = IdiomaMessages.getString("Color_combination");
        imageName = new Label(mp,Label.LEFT);
        imageName.setFont(fb);
        imageName.setBounds(30+colortableWidth-10,620+colortableHeight,350,25);
        // x = -45+50 = 5, so the 60 px bar sits just left of the combiner, which starts at x=60.
        cbar = new ColorBar(60, 400, bgcolor, this.calib);
        cbar.setBounds(-45+colortableWidth-10,210+colortableHeight,60,400);
        // comb receives the caption label and the colour bar as well as the data, so it can work
        // on them directly.
        comb = new ImageCombiner( numberOfImages, this.calib, nav, imageName, cbar );
        comb.addActionListener( this );
        comb.setBounds(20+colortableWidth-10,210+colortableHeight,540,405);
	comb.setDoingMath( doingMath );
        // Only where ip holds ImageMathPanel; in RGB mode the panels are ImageRGBPanel.
        if( doingOnlyTwo && !doingRGB ) {
            // The cast is valid here because ip holds ImageMathPanel objects in both math and
            // plain mode.
            comb.setImageMathPanel( (ImageMathPanel)ip[2] );
        }

        useMissing = false;
        // An integer pixel value to leave out; the histogram skips it, and comb is told about it.
        // A non-integer value throws NumberFormatException.
        String mv = parent.getParameter("missing_value");
        if( mv!=null ) {
	    useMissing = true;
	    missing = Integer.parseInt( mv.trim() );
	    comb.setMissingValue(missing, true);
        }

        add( cbar );
        add( comb );

        if( colorChoice!=null ) {
            colorChoice.setBounds(340+colortableWidth-10,620+colortableHeight,200,25);
            add( colorChoice );
        }

        add( imageName );
        validate();

        // Shown before the images are handed to comb; paint then performs the first combination.
        show();

        // With two images in math or RGB mode, pix[2] is still null here.
        comb.setImageRed( pix[0], ip[0].getName() );
        comb.setImageGreen( pix[1], ip[1].getName() );
        comb.setImageBlue( pix[2], ip[2].getName() );

        // Listeners go on all three panels, including one that was not added to the layout.
        ip[0].addActionListener( this );
        ip[1].addActionListener( this );
        ip[2].addActionListener( this );

        if( doingOnlyOne ) comb.setImageToShow(0);

        if( lengths!=null ) {
            StringTokenizer lh = new StringTokenizer(lengths, ",");
            // lengths is "units,xlen,ylen"; fewer than three fields throws. setLengths takes the
            // length per line (ylen) first, then the length per pixel (xlen).
            String units = lh.nextToken().trim();
            double xlen = Double.valueOf( lh.nextToken().trim() ).doubleValue();
            double ylen = Double.valueOf( lh.nextToken().trim() ).doubleValue();
            comb.setLengths( ylen, xlen, units );
        }

	// Matches the initially checked Select region box.
	comb.setEnableBox( true );
        // Probe types: 2 for animation, 1 for math and 0 otherwise. With three images, math and
        // animation can both be on, and then animation wins, so probe_number_format is only used
        // when there is no animation.
        if( doingAnim )  {
	    comb.setProbeType( 2 );
        } else if( doingMath ) {
	    comb.setProbeType( 1 );
            String np = parent.getParameter("probe_number_format");
            if( np!=null ) {
                comb.setMathProbeFormat( np );
            }
        } else {
	    comb.setProbeType( 0 );
	}
        
        validate();
    }

    /**
     * Printing and combiner events return early. Every other source falls through a chain of
     * checks, and each check matches one source or one action command.
     */
    public void actionPerformed( ActionEvent e ) {
        Object ob = e.getSource();
        if(debug) System.out.println("### ActionEvent: "+e.getActionCommand());

        if( ob==printme ) {
            // getPrintJob needs a Frame, so the component hierarchy is walked up from comb; with
            // no enclosing Frame nothing is printed.
            Component a = comb;
            while( a!=null ) {
                if( a instanceof Frame ) break;
                a = a.getParent();
            }
            if( a==null ) return;
            PrintJob prj = Toolkit.getDefaultToolkit().getPrintJob( (Frame)a,
		IdiomaMessages.getString("Program"), null  );
	    if( prj!=null ) {
		// 540x405 is the combiner's size; comb paints into an offscreen image of that size, which
		// is then scaled onto the page.
		int w = 540;
		int h = 405;
		Image mem = createImage( w, h );
		Graphics memg = mem.getGraphics();
        	comb.paint(memg);
		Graphics ng = prj.getGraphics();
		Dimension pgDim = prj.getPageDimension();
		int rez = prj.getPageResolution();  // dpi
		float ratio = (float)w / (float)h;
		// Fit the page height minus one inch at 4:3, or the width minus one inch if that is too
		// wide. Example: a 612x792 page at 72 dpi gives h1=720 and w1=960, which is more than 612,
		// so w1=540 and h1=405, drawn at a half-inch offset.
		int h1 = (pgDim.height-rez); // subtract margin
		int w1 = (int)( h1 * ratio );
		if( w1 > pgDim.width ) {
			w1 = (pgDim.width-rez); // subtract margin
			h1 = (int)( w1 / ratio );
		}
		ng.drawImage( mem, rez/2, rez/2, w1, h1, this );
		ng.dispose();
		prj.end();
	    } else {
		System.out.println(IdiomaMessages.getString("####__Cannot_Print...sorry..."));
	    }
	    return;
	}

        if( ob==comb ) {
            // "box_on" and "box_off" follow whether a region is selected, because the plots read
            // comb.getSelected; "zoomed" makes Restore available.
            if( e.getActionCommand().equals("box_off") ) {
                scatter.setEnabled(false);
                scat3d.setEnabled(false);
                histo3d.setEnabled(false);
                histo.setEnabled(false);
                repaint();
            }
            if( e.getActionCommand().equals("box_on") )  {
                scatter.setEnabled(true);
                scat3d.setEnabled(true);
                histo3d.setEnabled(true);
                histo.setEnabled(true);
                repaint();
            }
            if( e.getActionCommand().equals("zoomed") )  {
                restore.setEnabled(true);
                repaint();
            }
            if( e.getActionCommand().equals("unzoomed") )  {
                restore.setEnabled(false);
            }
            return;
        }

        // Sent by a scatter plot opened below when a rubber-band rectangle is drawn. The source is
        // cast to GraphPlot, and a null rectangle is ignored.
        if( e.getActionCommand().equals("RBBActionEvent") )  {
            int rbb[] = ((GraphPlot)ob).getRBBCoordinates();
	    if( rbb == null ) return;
            comb.makeMaskDisplay( rbb );
            // Choice.select does not fire an ItemEvent, so the choice only shows "Original" here;
            // comb.enhance is not called.
            if( colorChoice!=null ) colorChoice.select(1);
            restore.setEnabled( true );
	    return;
        }

        // Deselects every panel, then selects the clicked one and shows it. The previous selection
        // is kept as the scatter plot's second axis.
        if( e.getActionCommand().equals("panel_selected") && doingImagesOnly ) {
            for( int i=0; i<numberOfImages; i++ )  {
                if( ip[i]!=null ) {
                    ip[i].setSelected( false );
                    if( ob==ip[i] ){
                        ip[i].setSelected( true );
                        comb.setImageToShow( i );
                        lastSelectedPanel = selectedPanel;
                        selectedPanel = i;
                    }
                }
            }
        }

        // recombine runs for this command whichever source sends it; the pointers are copied only
        // when the source is the gray scaler.
        if( e.getActionCommand().equals("gray_scaler_updated") ) {
            if( ob==gs ) {
                int res[] = gs.getPointers();
                ip[0].setPointers( res );
                ip[1].setPointers( res );
                ip[2].setPointers( res );
            }
            recombine();
        }

	if( ob==scatter ) {
            scatter.setBackground(Color.yellow);
            histo.setBackground(bgcolor);
            scat3d.setBackground(bgcolor);
            histo3d.setBackground(bgcolor);
            repaint();
            // idx gets the image for x, then the image for y; -1 means unset.
            int idx[] = { -1, -1, -1 };
            if( doingImagesOnly ){
                idx[0] = selectedPanel;
                // When there is no distinct previous image, the y image is the next index,
                // wrapping to 0. Example with 3 images: selected 2 and last 2 becomes last 0, so
                // image 2 is plotted against image 0. The field itself is changed.
                if( lastSelectedPanel==selectedPanel ) {
                    lastSelectedPanel = selectedPanel+1;
                    if( lastSelectedPanel > (numberOfImages-1) ) {
                        lastSelectedPanel = 0;
                    }
                }
                idx[1] = lastSelectedPanel;
            } else {
                // Collects up to three selected panel indices in order. With none, panels 0 and 1
                // are selected. With one, its partner is the next index, or 1 when that would be
                // 3, so a lone panel 2 pairs with 1. A third selection is cleared.
                int nsel = -1;
                for( int i=0; i<3; i++ ) {
                    if( ip[i].isSelected() ) {
                        nsel++;
                        idx[nsel] = i;
                    }
                }
                if( idx[0] == -1 ) {
                    ip[0].setSelected(true);
                    idx[0] = 0;
                    ip[1].setSelected(true);
                    idx[1] = 1;
                }
                if( idx[1] == -1 ){
                    idx[1] = idx[0]+1;
                    if( idx[1] == 3 ) idx[1] = 1;
                    ip[ idx[1] ].setSelected(true);
                }
                if( idx[2] != -1 ) ip[ idx[2] ].setSelected(false);
            }
            GraphPlot gp = new GraphPlot( new Dimension(400,400) );
            GraphFrame gf = new GraphFrame( gp,IdiomaMessages.getString(
			"ICE_Scatter_Plot"), IdiomaMessages.getString("ICE_Scatter_Plot"));
            gp.setBackground( getBackground() );
            gp.setForeground( getForeground() );
            gp.addRBBListener( this, idx );
            // Nine ticks every 32 grey levels, ending at 255. Tick labels come from the calib row
            // at those indices, and entry 256 is appended in parentheses unless it is a single
            // space.
            double xtic[] = { 0., 32., 64., 96., 128., 160., 192., 224., 255. };
            String ylab[] = new String [9];
            String xlab[] = new String [9];
            String xlabel;
            String ylabel;
            if( calib[ idx[0] ][256].equals(" ") ) {
                xlabel = ip[idx[0]].getName();
            } else {
                xlabel = ip[idx[0]].getName() + "  (" + calib[idx[0]][256] + ")";
            }
            if( calib[ idx[1] ][256].equals(" ") ) {
                ylabel = ip[idx[1]].getName();
            } else {
                ylabel = ip[idx[1]].getName() + "  (" + calib[idx[1]][256] + ")";
            }

            for( int i=0; i<9; i++ ) {
                xlab[i] = calib[ idx[0] ][ (int)xtic[i] ];
                ylab[i] = calib[ idx[1] ][ (int)xtic[i] ];
            } 
            gp.addXAxis(xlabel, xlab, xtic, ip[idx[0]].getNameColor() );
            gp.addYAxis(ylabel, ylab, xtic, ip[idx[1]].getNameColor() );

            int xval[] = comb.getSelected( idx[0] );
            int yval[] = comb.getSelected( idx[1] );
            // Both arrays are sized from yval; the x and y selections are expected to be the same
            // length.
            double xx[] = new double[ yval.length ];
            double yy[] = new double[ yval.length ];
	    for( int i=0; i<yval.length; i++ ) {
                xx[i] = xval[i];
                yy[i] = yval[i];
	    }
            gp.setScatterPoints( xx, yy );
            gf.resize(450,450);
            gf.show();
	    // The yellow highlight lasts only while the plot window is built.
	    scatter.setBackground(bgcolor);
	}

	if( ob==scat3d ) {
            scat3d.setBackground(Color.yellow);
            scatter.setBackground(bgcolor);
            histo.setBackground(bgcolor);
            repaint();
	    // Always plots the three images against each other, whatever the panel selection, with
	    // each value scaled into [0,1) by dividing by 256.
	    XYZPlot xyz = new XYZPlot( new Dimension(400,400), ip[0].getName(),
				ip[1].getName(), ip[2].getName() );
	    xyz.setBackground( getBackground() );
	    int ir[] = comb.getSelected( 0 );
	    int ig[] = comb.getSelected( 1 );
	    int ib[] = comb.getSelected( 2 );
            xyz.setLabelColors( ip[0].getNameColor(), ip[1].getNameColor(), 
				ip[2].getNameColor() );
	    xyz.setCenter( false );
	    for( int ii=0; ii<ir.length; ii++ ) {
		xyz.addPoint( ir[ii]/256.f, ig[ii]/256.f,
			      ib[ii]/256.f );
	    }
            XYZFrame xf=new XYZFrame(xyz,IdiomaMessages.getString("ICE_3D_Scatter_plot"));
	    xf.resize(400,450);
	    xf.show();
	    scat3d.setBackground(bgcolor);
	}
	if( ob==histo ) {
            histo.setBackground(Color.yellow);
            scatter.setBackground(bgcolor);
            scat3d.setBackground(bgcolor);
            histo3d.setBackground(bgcolor);
            repaint();
	    GraphPlot gp = new GraphPlot( new Dimension(500,500) );
            GraphFrame gf = new GraphFrame( gp,IdiomaMessages.getString("ICE_Histogram_Plot"),IdiomaMessages.getString("ICE_Histogram_Plot"));
	    gp.setForeground( getForeground() );
	    gp.setBackground( getBackground() );
            double xtic[] = { 0., 32., 64., 96., 128., 160., 192., 224., 255. };
            // One count series per image. binx holds 33 bin centres at multiples of 8, with the
            // last one set to 255.
            double cnt[][] = new double[ numberOfImages ][];
            double binx[] = new double[33];
            double maxcount = 0.;
            for( int is=0; is<numberOfImages; is++ ) {
                String lab[] = new String[9];
                for( int jj=0; jj<9; jj++ ) {
                    lab[jj] = calib[ is ][ (int)xtic[jj] ];
                } 
		String axis;
                if( calib[ is ][256].equals(" ") ) {
                    axis = ip[is].getName();
                } else {
                    axis = ip[is].getName() + "  (" + calib[is][256] + ")";
                }
		gp.addXAxis(axis, lab, xtic, ip[is].getNameColor() );
            
		double der[] = new double[33];
		for( int j=0; j<33; j++ ) {
		    der[j] = 0.;
                    binx[j] = 8*j;
		}
                binx[32] = 255;
		int x[] = comb.getSelected( is );

		for( int i=0; i<x.length; i++ ) {
                    if( useMissing ) {
                        if( x[i]==missing ) continue;
                    }
		    // Rounds to the nearest bin of 8 and clamps to 0..32; for example, 3 goes to bin 0, 4
		    // to bin 1 and 255 to bin 32. Missing values are skipped before counting.
		    int l = (x[i]+4)/8;
		    if( l<0 ) l=0;
		    if( l>32 ) l=32;
		    der[l]++;
                    if( der[l] > maxcount ) maxcount = der[l];
		}

                cnt[ is ] = der;
            }
            gp.setBarPoints( binx, cnt );
            gf.resize(500,500);
            gf.show();
	    histo.setBackground(bgcolor);
        }

	if( ob==histo3d ){
            histo3d.setBackground(Color.yellow);
            scatter.setBackground(bgcolor);
            histo.setBackground(bgcolor);
            scat3d.setBackground(bgcolor);
            repaint();
            // Chooses the two images with the same rules as the scatter plot, including the change
            // to lastSelectedPanel.
            int idx[] = { -1, -1, -1 };
            if( doingImagesOnly ){
                idx[0] = selectedPanel;
                if( lastSelectedPanel==selectedPanel ) {
                    lastSelectedPanel = selectedPanel+1;
                    if( lastSelectedPanel > (numberOfImages-1) ) {
                        lastSelectedPanel = 0;
                    }
                }
                idx[1] = lastSelectedPanel;
            } else {
                int nsel = -1;
                for( int i=0; i<3; i++ ) {
                    if( ip[i].isSelected() ) {
                        nsel++;
                        idx[nsel] = i;
                    }
                }
                if( idx[0] == -1 ) {
                    ip[0].setSelected(true);
                    idx[0] = 0;
                    ip[1].setSelected(true);
                    idx[1] = 1;
                }
                if( idx[1] == -1 ){
                    idx[1] = idx[0]+1;
                    if( idx[1] == 3 ) idx[1] = 1;
                    ip[ idx[1] ].setSelected(true);
                }
                if( idx[2] != -1 ) ip[ idx[2] ].setSelected(false);
            }

	    int ii[] = comb.getSelected( idx[0] );
	    int ij[] = comb.getSelected( idx[1] );

	    XYZPlot xyz = new XYZPlot( new Dimension(400,400), ip[idx[0]].getName(),
					ip[idx[1]].getName(), 
					IdiomaMessages.getString("Counts") );

            xyz.setLabelColors( ip[idx[0]].getNameColor(), ip[idx[1]].getNameColor(), 
				Color.black );

	    // 32x32 bins of 8 levels, rounded with an offset of 4 and clamped to 31. For example, 250
	    // gives 254/8 = 31, and 255 gives 32, clamped to 31. Rows come from the second image and
	    // columns from the first.
	    int ncnt = 32;
	    int nlab = 256/ncnt;
	    int nb = nlab/2;
	    float cnt[][] = new float[ ncnt ][ ncnt ];

	    for( int i=0; i<ncnt; i++ ) {
		for( int j=0; j<ncnt; j++ ) {
		    cnt[i][j] = 0.f;
		}
	    }

	    for( int k=0; k<ii.length; k++ ) {
		int i = (ij[ k ]+nb)/nlab;  //y
		int j = (ii[ k ]+nb)/nlab;  //x
                if( i<0 ) i=0;
                if( i>ncnt-1 ) i=ncnt-1;
                if( j<0 ) j=0;
                if( j>ncnt-1 ) j=ncnt-1;
		cnt[ i ][ j ]++;
	    }

	    xyz.addGrid( cnt );
            XYZFrame xf=new XYZFrame(xyz,IdiomaMessages.getString("ICE_3D_Histogram"));
	    xf.resize(400,450);
	    xf.show();
	    histo3d.setBackground(bgcolor);
        }

	if( ob==restore ) {
	    // A zoom factor of 1 means no zoom is active, so Restore removes the region mask;
	    // otherwise it resets the zoom and stops roaming.
	    if( comb.getZoomFactor() == 1 ) { 
                comb.restoreImage();
	    } else {
		comb.resetZoom();
                comb.setRoamEnabled( false );
	    }
	    restore.setEnabled( false );
	    repaint();
        }

	// Each of these toggles flips the comb setting, marks on with yellow, and then flips its own
	// flag.
	if( ob==extrap ) {
		if( extrapEnabled ) {
        	    comb.setExtrapEnabled( false );
                    extrap.setBackground(bgcolor);
		} else {
        	    comb.setExtrapEnabled( true );
                    extrap.setBackground(Color.yellow);
		}
		extrapEnabled = !extrapEnabled;
		repaint();
        }

	if( ob==probe ) {
		if( probeEnabled ) {
        	    comb.setProbeEnabled( false );
                    probe.setBackground(bgcolor);
		} else {
        	    comb.setProbeEnabled( true );
                    probe.setBackground(Color.yellow);
		}
		probeEnabled = !probeEnabled;
		repaint();
        }

	if( ob==animate ) {
		if( isAnimating ) {
        	    comb.stopAnimation();
        	    animate.setLabel(IdiomaMessages.getString("Animate"));
                    animate.setBackground(bgcolor);
		} else {
        	    comb.startAnimation();
        	    animate.setLabel(IdiomaMessages.getString("Stop"));
                    animate.setBackground(Color.yellow);
		}
		isAnimating = !isAnimating;
		// Shows "Original" in the colour choice without firing an ItemEvent, so the current
		// enhancement is not cleared.
		if( colorChoice != null ) colorChoice.select(1);
		repaint();
        }

	if( ob==step ) {
		// Stepping stops any running animation first, then advances one image.
		if( isAnimating ) {
        	    comb.stopAnimation();
        	    animate.setLabel(IdiomaMessages.getString("Animate"));
                    animate.setBackground(bgcolor);
		}
        	comb.incrementImageToShow();
		isAnimating = false;
		if( colorChoice != null ) colorChoice.select(1);
		repaint();
        }

	if( doingMath && ob==compute ) {
		recombine();
        }

    }

    /**
     * Called by paint, by Compute and by gray-scaler updates. It passes comb the current operands,
     * the RGB tables, or an identity combination, depending on the mode.
     */
    void recombine() {
        if(debug) System.out.println("####   recombine");
        if( doingMath ) {
	    if(debug) System.out.println("####   doing math");     
            double scl1 = TYP.getValue( tf[0].getText() );
            double scl2 = TYP.getValue( tf[1].getText() );
            // A zero factor on either of the first two images cancels the first operation.
            if( scl1==0. || scl2 == 0. ) {
                ops[0].select(0);
            }
	    // With no first operation, the second factor is zeroed so only image 1 contributes.
	    // Example: factors 2.0 and 3.0 with a blank operator give tf[1]="0.0" and combine(2, 0,
	    // ...).
	    if( ops[0].getSelectedIndex() == 0 && scl1!=0. && scl2 !=0.) {
		tf[1].setText("0.0");
		scl2 = 0.;
	    }


            double scl3 = TYP.getValue( tf[2].getText() );
            // A zero third factor likewise cancels the second operation.
            if( scl3==0. ) ops[1].select(0);
            // comb gets both the parsed factors and the raw field texts.
            comb.combine( scl1, scl2, scl3, ops[0].getSelectedIndex(),
                          ops[1].getSelectedIndex(), tf[0].getText(), 
                          tf[1].getText(), tf[2].getText());
        } else if( doingRGB ) {
            // Each panel supplies a 256-entry ARGB table.
            int h1[] = ip[0].getRGBTable();
            int h2[] = ip[1].getRGBTable();
            int h3[] = ip[2].getRGBTable();
            comb.combine( h1, h2, h3 );
            // Interleaves the three 256-entry ARGB tables into one 768-byte R,G,B table for the
            // colour bar: red from h1, green from h2, blue from h3.
            byte bb[] = new byte[768];
            for( int ii=0; ii<256; ii++ ) {
                bb[3*ii] = (byte)(h1[ii]>>16);
                bb[3*ii+1] = (byte)(h2[ii]>>8);
                bb[3*ii+2] = (byte)h3[ii];
            }
            cbar.setNewColorTable( bb );
        } else {
            // Plain mode: 1.0 times the first image with no operations.
            comb.combine(1.,0.,0.,0, 0, "1","0","0");
        }
    }

    /**
     * Each checkbox branch acts only on the box that is now checked. The drag-mode branches
     * return, so math operator handling is reached only for other sources.
     */
    public void itemStateChanged( ItemEvent e) {
        Object ob = e.getSource();
        if(debug) System.out.println("### ItemEvent: "+e);
        if( ob == colorChoice ) {
            // Subtracting 2 maps choice items to colorTables. The prompt and "Original" give a
            // negative index, which means no enhancement. A table that failed to open is null and
            // has the same effect.
            int idx = colorChoice.getSelectedIndex() - 2;
            if( idx > -1 ) {
                comb.enhance( colorTables[ idx ] );
	    } else {
                comb.enhance( null );
            }
	    return;
        }
        if( ob==zoombox && zoombox.getState() ) {
	    // A zoom factor below 2 leaves nothing to restore.
	    if( comb.getZoomFactor() < 2 ) {
		restore.setEnabled( false );
	    }
            // Zooming disables the plot buttons, since no region selection is kept.
            scatter.setBackground(bgcolor);
            scatter.setEnabled( false );
            scat3d.setBackground(bgcolor);
            scat3d.setEnabled( false );
            histo.setBackground(bgcolor);
            histo.setEnabled( false );
            histo3d.setBackground(bgcolor);
            histo3d.setEnabled( false );
	    comb.setEnableBox( false );
	    comb.setEnableOutline( false );
	    comb.setEnableTransect( false, null );
	    comb.setEnableDistance( false );
	    comb.setRoamEnabled( false );
	    comb.setShowBox( false );
	    comb.setZoomEnabled( true );
	    repaint();
	    return;
        }
        if( ob==selectbox && selectbox.getState() ) {
	    comb.setEnableBox( true );
	    comb.setRoamEnabled( false );
	    comb.setZoomEnabled( false );
	    comb.setEnableDistance( false );
	    comb.setEnableTransect( false, null );
	    repaint();
	    return;
        }
        if( ob==outlinebox && outlinebox.getState() ) {
	    comb.setEnableOutline( true );
	    comb.setRoamEnabled( false );
	    comb.setZoomEnabled( false );
	    comb.setEnableDistance( false );
	    comb.setEnableTransect( false, null );
	    repaint();
	    return;
        }
        if( ob==distance && distance.getState() ) {
	    comb.setEnableBox( false );
	    comb.setRoamEnabled( false );
	    comb.setZoomEnabled( false );
	    comb.setEnableTransect( false, null );
	    comb.setEnableDistance( true );
	    repaint();
	    return;
        }
        if( doingMath ) {
            if( ob == ops[0] ) { 
                // Picking an operation replaces zero factors with 1.0; otherwise recombine would
                // see the zero and reset the operation to none.
                if( ops[0].getSelectedIndex() != 0  ) {
        	    double vx = TYP.getValue( tf[0].getText() );
                    if( vx ==0. ) tf[0].setText("1.0");
        	    double vy = TYP.getValue( tf[1].getText() );
                    if( vy ==0. ) tf[1].setText("1.0");
                }
            } else if( ob == ops[1] ) {
                if( ops[1].getSelectedIndex() != 0  ) {
        	    double vz = TYP.getValue( tf[2].getText() );
                    if( vz ==0. ) tf[2].setText("1.0");
        	    double vx = TYP.getValue( tf[1].getText() );
                    // With no first operation a zero second factor stands in for "unused", so
                    // choosing a second operation turns it back into 1.0.
                    if( ops[0].getSelectedIndex() == 0 && vx==0. ) tf[1].setText("1.0");
                }
            }
        }
        if( ob==transectbox && transectbox.getState() ) {
            // The transect gets the panel array, and region plots are turned off just as for zoom.
            comb.setEnableTransect( true, ip );
            scatter.setBackground(bgcolor);
            scatter.setEnabled( false );
            scat3d.setBackground(bgcolor);
            scat3d.setEnabled( false );
            histo.setBackground(bgcolor);
            histo.setEnabled( false );
            histo3d.setBackground(bgcolor);
            histo3d.setEnabled( false );
	    comb.setEnableBox( false );
	    comb.setEnableOutline( false );
	    comb.setShowBox( false );
	    comb.setRoamEnabled( false );
	    comb.setZoomEnabled( false );
	    comb.setEnableDistance( false );
	    repaint();
	    return;
        }
    }

    /**
     * Acts only on the first paint: it runs the initial combination and, in plain or animation
     * mode, shows image 0. Every later paint returns at once.
     */
    public synchronized void paint( Graphics g ) {
        if( !firstPaint ) return;
        if(debug) System.out.println("####   main panel paint");

	recombine();

	if( !doingMath && !doingRGB ) comb.setImageToShow(0);

	firstPaint = false;
    }
    
    /**
     * Walks the parent chain like the print branch, but throws RuntimeException instead of
     * returning when no Frame encloses comp.
     */
    public static Frame getFrame( Component comp ) {
        Component parent = comp;
        while( parent!=null ) {
            if( parent instanceof Frame ) {
               break;
            }
            parent = parent.getParent();
        }
        if( parent==null ) {
           throw new RuntimeException("No frame for component");
        }
        return (Frame)parent;
    }

    /**
     * Base size of the panel before the colour-table margins; see the resize in the constructor.
     */
    final int WIDTH = 670;
    final int HEIGHT = 700;

    ImageCombiner comb;
    ColorBar cbar;
    Button scatter;
    Button probe;
    Button histo;
    Button scat3d;
    Button histo3d;
    Button restore;
    Button printme;
    Checkbox zoombox;
    Checkbox selectbox;
    Checkbox outlinebox;
    Checkbox transectbox;
    Checkbox distance;
    Button animate;
    Button step;
    Button extrap;
    Button compute;

    Label imageName = null;

    Color bgcolor;

    GrayScaler gs;
    GetImageFile gif;
    /**
     * Always three slots. They hold ImageMathPanel or ImageRGBPanel depending on the mode, and in
     * one-image mode they are created but never added.
     */
    ImagePanel ip[];
    /**
     * Both default to 0. In plain viewing mode they record the current and previous clicked panel
     * for the scatter and 3D histogram pairing.
     */
    int selectedPanel;
    int lastSelectedPanel;

    boolean isAnimating;
    boolean probeEnabled;
    boolean extrapEnabled;
    boolean doingMath=false;
    boolean doingOnlyTwo=false;
    boolean doingOnlyOne=false;
    boolean doingExtendedMath=false;
    boolean doingAnim=false;
    boolean doingImagesOnly=false;
    boolean doingColors=false;
    boolean doingRGB=false;
    boolean firstPaint=true;
    /**
     * Null unless the initial_math parameter is given; otherwise exactly five strings.
     */
    String initialMath[]=null;

    TYParse TYP;
    Choice ops[];
    TextField tf[];

    /**
     * colorTables is indexed by colour-choice position minus 2. imageColorTables always has three
     * slots, one per panel.
     */
    byte colorTables[][]=null;
    byte imageColorTables[][]=null;
    Choice colorChoice=null;
    boolean debug = false;
    CheckboxGroup dragGroup;

    /**
     * Per-image tick labels for indices 0 to 255, with entry 256 holding the text appended to axis
     * names; the value " " means none.
     */
    String calib[][];
    int numberOfImages;
    Applet parent;

    /**
     * Set from the missing_value parameter; the histogram skips missing only when useMissing is
     * true.
     */
    int missing;
    boolean useMissing;

}
