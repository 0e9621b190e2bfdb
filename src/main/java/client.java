import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

// The program's start: `client CACHE-FOLDER` opens the game window on the cache folder and runs the loop
// (the sound queue each tick, the world map drawn and shown each frame) until the window closes.
// Archives of the cache: 0 the map, 1 floor / loc / map sprite types, 2 texture definitions,
// 3 texture images, 4 sprites (the map's and the texture ops'), 5 sound effects, 6 Vorbis sounds and voices, 7 music.
// It connects to the game server of the settings server.host / server.port while the window is open.
final class client {
    static int controlFlag;
    static final int WIDTH = 512, HEIGHT = 512;
    static Frame frame;
    static RenderTarget toolkit;
    static volatile boolean running;

    static RecordOptions lookup(ObjectRecord record) {
        return new RecordOptions(record.config);
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args[0]);
        OptionSaver.load();
        frame = new Frame();
        Canvas canvas = new Canvas();
        canvas.setSize(WIDTH, HEIGHT);
        frame.add(canvas);
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                running = false;
            }
        });
        TextureSampler sampler = new TextureSampler(new Archive(root, 2), new Archive(root, 3));
        toolkit = new RenderTarget(sampler, WIDTH, HEIGHT);
        Archives.tracks = new Archive(root, 5);
        SynthIndex.archive = new Archive(root, 6);
        MusicArchive.index = new Archive(root, 7);
        TextureOp.sprites = new Archive(root, 4);
        GameTimer timer = new FrameTimer();
        AudioOutput output = AudioOutput.open(new DriverProvider(), canvas, 441);
        Archive config = new Archive(root, 1);
        // Groups of the config archive: 1 floor types, 0 the overlay type table, 2 overlay
        // definitions, 3 the bit reverser.
        MapRenderer.load(new Archive(root, 0), new World(config, 1), new OverlayTypeTable(config, 0),
                new OverlayDefLoader(config, 2), new SpriteLoader(new Archive(root, 4)), new BitReverser(config, 3),
                new GameVars(64));
        // This runs after MapRenderer.load, because the area catalogue it scans comes from that
        // load.
        showFirstArea(sampler);
        // the sound effect of the cache, once, at full volume
        QueuedSound sound = new QueuedSound();
        sound.type = 1;
        sound.volume = 255;
        // Appends at the queue's end, so the first tick of the loop processes it.
        SoundSlots.sounds[SoundQueue.size++] = sound;
        Network.connect();
        frame.setVisible(true);
        running = true;
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        while (running) {
            // Every tick that passed runs, so sound keeps its pace when drawing falls behind; the
            // scene is drawn once a pass.
            for (int ticks = timer.sleepUntilTick(20L, false); ticks > 0; ticks--) {
                Clock.ticks++;
                AudioMixer.processSoundQueue((byte) 47);
                output.pump();
            }
            MapRenderer.drawSceneFrame(toolkit);
            MapRenderer.drawScene(toolkit);
            image.setRGB(0, 0, WIDTH, HEIGHT, toolkit.pixels, 0, WIDTH);
            Graphics graphics = canvas.getGraphics();
            // getGraphics gives null while the canvas is not displayable; that frame is then
            // skipped.
            if (graphics != null) {
                graphics.drawImage(image, 0, 0, null);
                graphics.dispose();
            }
        }
        output.close();
        Network.connection.transport.close(0);
        MapRenderer.freeTiles();
        frame.dispose();
    }

    // Selects the first area of the catalogue, builds it and fits its squares to the window.
    private static void showFirstArea(Sampler sampler) {
        LocEntry area = null;
        // The catalogue must hold an area among ids 0 to 65535; the first id that gives one is
        // used.
        for (int id = 0; area == null && id < 65536; id++)
            area = MapRenderer.getLoc(id);
        MapRenderer.setActiveLoc(area.id);
        // Bounds are snapped out to multiples of 64: a section at x 70 of size 10 gives x0 64 and
        // x1 (80 + 63) & ~63 = 128.
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = 0, y1 = 0;
        for (int i = 0; i < area.sectionX.length; i++) {
            x0 = Math.min(x0, area.sectionX[i] & ~63);
            y0 = Math.min(y0, area.sectionY[i] & ~63);
            x1 = Math.max(x1, area.sectionX[i] + area.sectionSize[i] + 63 & ~63);
            y1 = Math.max(y1, area.sectionY[i] + area.sectionSize[i] + 63 & ~63);
        }
        MapRenderer.camX = x0;
        MapRenderer.camY = y0;
        MapRenderer.sizeX = x1 - x0;
        MapRenderer.sizeY = y1 - y0;
        MapRenderer.locSpawns = new IntQueue(0);
        MapRenderer.allocateTiles();
        MapRenderer.updateColors(sampler, 0, 0);
        MapRenderer.loadRegion(toolkit, 0, 0);
        MapRenderer.collectSpawns();
        // The y bounds go top first: y1, then y0.
        MapRenderer.setViewport(x0, y1, x1, y0, 0, 0, WIDTH, HEIGHT);
    }
}
