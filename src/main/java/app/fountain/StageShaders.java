/*
 * Holds the stage's four fragment shaders as constant GLSL strings, reached through getters on one
 * shared instance. Each source declares its own inputs and uniforms and writes a single vec4 named
 * o. Each also repeats the same hash, value-noise and five-octave fbm helpers, because each
 * program is compiled on its own. The composite shader samples a scene texture and a bloom
 * texture, so both must be rendered before it runs. Uniform and input names here must match the
 * vertex shaders and uniform setters used with them, or the values will not reach these programs.
 */
package app.fountain;

/**
 * The stage's GLSL ES 3.0 fragment shaders, kept as strings: the background, the notes, the flames
 * and the final composite pass.
 */
public final class StageShaders {
    /**
     * The getters read static fields and the constructor does nothing, so this single instance
     * serves only as an access point; the strings are constant expressions and are fixed before it
     * exists.
     */
    public static final StageShaders INSTANCE = new StageShaders();

    /**
     * Private, so INSTANCE stays the only instance of this class.
     */
    private StageShaders() {
    }

    /** Fullscreen background: a vertical gradient with optional stars, dark water or paper grain. */
    public String getBackgroundSource() {
        // The background expects vUv from 0 to 1, where y 0 shows uBottom and y 1 shows uTop.
        // uAspect multiplies x so star cells and noise stay square. uKind picks 0 to 3, uStars
        // sets a star count, and uTime with uDrift scrolls stars and water along y. Alpha is
        // always 1, so this pass covers everything beneath it.
        return backgroundSource;
    }

    /** Note bars: rounded, glass, brush and pumpkin looks, plus the glow, anime, sketch and sprite looks. */
    public String getNotesSource() {
        // The vertex stage must supply vLocal measured from the bar's centre, since every shape
        // test takes vSize*0.5 as the half-extent. Kinds 4 to 7 go through elton(), where uRadius
        // is an absolute corner radius capped at the half-size. Kinds 0 to 3 use uRadius as a
        // fraction of the shorter side, so 0.5 gives a fully rounded end. Colour leaves
        // premultiplied, and fragments under alpha 0.003 are discarded. The sprite kind shows
        // nothing where vZ is above 0.
        return notesSource;
    }

    /** Flames: fBm fire heated by up to 32 spots along the hit line, with haze, drawn additively. */
    public String getFlameSource() {
        // The flame shader takes a world position and a strip UV: y is -vWorld.z, so 0 is the hit
        // line and height grows as z falls. uSpots holds 32 heat sources as (x, strength, width).
        // All 32 are summed for every pixel, and a spot with strength 0 and a nonzero width adds
        // nothing. uIdle gives flame height and glow even when there is no heat, and the output
        // alpha is always 0.
        return flameSource;
    }

    /** Fullscreen composite: scene + bloom, vignette, grain, soft highlight rolloff. */
    public String getCompositeSource() {
        // The composite takes vUv over the whole screen, the rendered scene in uScene and a bloom
        // image in uBloom. uBloomStrength, uVignette and uGrain each turn their effect off at 0,
        // and alpha is forced to 1.
        return compositeSource;
    }

    /**
     * Stars draw when uKind is 1 or uStars is positive, so they can overlay water or paper. The
     * plane has sqrt(uStars)*1.6 cells per unit of height, and a cell gets a star when its hash
     * falls below uStars/(cells²·aspect), which gives about uStars stars in all. With 100 stars
     * and aspect 1 there are 16 cells a side, 256 cells in all, and a threshold of 0.39. With
     * uStars at 0 the threshold is 0 and no star appears. Twinkle stays between 0.2 and 1. Water
     * adds veins where the warped fbm lies between 0.55 and 0.75. Paper darkens away from (0.5,
     * 0.6) and subtracts grain.
     */
    private static final String backgroundSource =
        "#version 300 es\n" +
            "precision highp float;\n" +
            "in vec2 vUv;\n" +
            "uniform vec3 uTop, uBottom, uStar;\n" +
            "uniform int uKind; // 0 gradient, 1 starfield, 2 water, 3 paper\n" +
            "uniform int uStars;\n" +
            "uniform float uTime, uDrift, uAspect;\nout vec4 o;\n" +
            "\n" +
            "float hash12(vec2 p){ vec3 p3 = fract(vec3(p.xyx) * .1031); p3 += dot(p3, p3.yzx + 33.33); return fract((p3.x + p3.y) * p3.z); }\n" +
            "float vnoise(vec2 p){ vec2 i = floor(p); vec2 f = fract(p); vec2 u = f*f*(3.0-2.0*f);\n" +
            "  return mix(mix(hash12(i), hash12(i+vec2(1,0)), u.x), mix(hash12(i+vec2(0,1)), hash12(i+vec2(1,1)), u.x), u.y); }\n" +
            "float fbm(vec2 p){ float s = 0.0, a = 0.5; for (int i = 0; i < 5; i++){ s += a*vnoise(p); p = p*2.03 + vec2(1.7, 9.2); a *= 0.5; } return s; }\n" +
            "\n" +
            "void main(){\n" +
            "  vec3 c = mix(uBottom, uTop, smoothstep(0.0, 1.0, vUv.y));\n" +
            "  vec2 p = vec2(vUv.x * uAspect, vUv.y);\n" +
            "  if (uKind == 1 || uStars > 0) {\n" +
            "    // Stars: one per grid cell, density from uStars, slow upward drift, twinkle.\n" +
            "    float cells = sqrt(float(max(uStars, 1))) * 1.6;\n" +
            "    vec2 g = p * cells + vec2(0.0, uTime * uDrift * 0.15);\n" +
            "    vec2 id = floor(g); vec2 f = fract(g) - 0.5;\n" +
            "    float h = hash12(id);\n" +
            "    if (h < float(uStars) / (cells * cells * uAspect)) {\n" +
            "      vec2 off = vec2(hash12(id + 3.1), hash12(id + 7.7)) - 0.5;\n" +
            "      float d = length(f - off * 0.7);\n" +
            "      float tw = 0.6 + 0.4 * sin(uTime * (1.0 + h * 3.0) + h * 40.0);\n" +
            "      c += uStar * smoothstep(0.06, 0.0, d) * tw * (0.4 + 0.6 * h);\n" +
            "    }\n" +
            "  }\n" +
            "  if (uKind == 2) {\n" +
            "    // Dark water: slow caustic veins.\n" +
            "    vec2 q = p * 3.0 + vec2(0.0, uTime * uDrift * 0.2);\n" +
            "    float n = fbm(q + fbm(q * 1.7 + uTime * 0.05));\n" +
            "    float vein = smoothstep(0.55, 0.75, n) * 0.18;\n" +
            "    c += vec3(0.25, 0.45, 0.65) * vein * (0.3 + vUv.y);\n" +
            "  }\n" +
            "  if (uKind == 3) {\n" +
            "    // Paper: fibre grain and a soft lighter centre.\n" +
            "    float grain = fbm(p * 60.0) * 0.08 + vnoise(p * 400.0) * 0.04;\n" +
            "    float centre = 1.0 - 0.25 * length(vUv - vec2(0.5, 0.6));\n" +
            "    c = c * centre - grain;\n" +
            "  }\n" +
            "  o = vec4(c, 1.0);\n" +
            "}\n";

    /**
     * In main, kinds 0 to 3 anti-alias over fwidth(d)*1.2+0.004 and add a halo decaying as
     * exp(-9d) outside the edge. Glass keeps 38% fill plus a rim. The pumpkin body is the union of
     * three ellipses and carves a face only when its height Hb exceeds 0.7R, where Hb is b.y minus
     * half the stem, kept between 0.01 and 1.35R. Held and velocity values brighten kinds 0 to 3
     * only. In elton(), the sprite kind picks atlas cell floor(vSeed*3.999), so vSeed 0.6 gives
     * cell 2 and u from 0.5 to 0.75. It grows a vine only when vineTop clears vineBot by more than
     * 0.15.
     */
    private static final String notesSource =
        "#version 300 es\n" +
            "precision highp float;\n" +
            "in vec2 vLocal; in vec2 vSize; in vec4 vColor; in float vVel; in float vHeld; in float vZ; in float vSeed;\n" +
            "uniform int uKind;      // 0 rounded, 1 glass, 2 brush, 3 pumpkin, 4 glow, 5 anime, 6 sketch, 7 sprite (StageTheme.NotesKind)\n" +
            "uniform float uRadius, uGlow, uTime;\n" +
            "uniform vec3 uInk, uVine;\n" +
            "uniform float uSpriteSize;\n" +
            "uniform sampler2D uSprite;   // 4 pumpkins side by side, premultiplied\n" +
            "out vec4 o;\n" +
            "\n" +
            "float hash12(vec2 p){ vec3 p3 = fract(vec3(p.xyx) * .1031); p3 += dot(p3, p3.yzx + 33.33); return fract((p3.x + p3.y) * p3.z); }\n" +
            "float vnoise(vec2 p){ vec2 i = floor(p); vec2 f = fract(p); vec2 u = f*f*(3.0-2.0*f);\n" +
            "  return mix(mix(hash12(i), hash12(i+vec2(1,0)), u.x), mix(hash12(i+vec2(0,1)), hash12(i+vec2(1,1)), u.x), u.y); }\n" +
            "float fbm(vec2 p){ float s = 0.0, a = 0.5; for (int i = 0; i < 5; i++){ s += a*vnoise(p); p = p*2.03 + vec2(1.7, 9.2); a *= 0.5; } return s; }\n" +
            "\n" +
            "float sdRound(vec2 p, vec2 b, float r){ vec2 q = abs(p) - b + r; return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - r; }\n" +
            "float eltonHash(vec2 p){ return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453); }\n" +
            "// The Elton Melton note looks (FallingNotes/src/scene.js noteShader + spriteShader), in world units, y up the screen.\n" +
            "vec4 elton(){\n" +
            "  vec2 hb = vSize * 0.5;\n" +
            "  vec2 p = vLocal;\n" +
            "  if (uKind == 7) {\n" +
            "    // a pumpkin sprite at the leading end (the top: the notes rise), a vine down the note to the key\n" +
            "    float S = uSpriteSize;\n" +
            "    vec2 ctr = vec2(0.0, hb.y - 0.1 - S * 0.5);\n" +
            "    vec2 q = (p - ctr) / S;\n" +
            "    vec4 tex = vec4(0.0);\n" +
            "    if (abs(q.x) < 0.5 && abs(q.y) < 0.5) {\n" +
            "      float cell = floor(vSeed * 3.999);\n" +
            "      tex = texture(uSprite, vec2((cell + q.x + 0.5) / 4.0, 0.5 - q.y));\n" +
            "    }\n" +
            "    float flick = 0.5 + 0.5 * sin(uTime * 11.0 + vSeed * 70.0) * sin(uTime * 3.7 + vSeed * 10.0);\n" +
            "    float lum = dot(tex.rgb, vec3(0.3, 0.6, 0.1)) / max(tex.a, 0.001);\n" +
            "    float carved = smoothstep(0.55, 0.85, lum) * smoothstep(0.2, 0.6, (tex.r - tex.b) / max(tex.a, 0.001));\n" +
            "    vec3 pm = tex.rgb * (1.0 + 0.35 * carved * flick);   // premultiplied sprite\n" +
            "    float a = tex.a;\n" +
            "    float vineTop = ctr.y - S * 0.48, vineBot = -hb.y + 0.3;\n" +
            "    if (vineTop > vineBot + 0.15) {\n" +
            "      float vx = 0.12 * sin(p.y * 3.1 + vSeed * 10.0);\n" +
            "      float vine = (1.0 - smoothstep(0.035, 0.07, abs(p.x - vx))) * step(vineBot, p.y) * step(p.y, vineTop);\n" +
            "      float ly = fract((vineTop - p.y) * 0.8 + vSeed * 3.0);\n" +
            "      float side = sign(fract(floor((vineTop - p.y) * 0.8 + vSeed * 3.0) * 0.5) - 0.25);\n" +
            "      vec2 lq = vec2(p.x - vx - side * 0.2, (ly - 0.5) / 0.8);\n" +
            "      float leaf = (1.0 - smoothstep(0.0, 0.05, length(lq * vec2(1.0, 2.0)) - 0.17)) * step(vineBot, p.y) * step(p.y, vineTop - 0.15);\n" +
            "      float v = max(vine, leaf);\n" +
            "      pm += uVine * (0.8 + 0.4 * leaf) * v * (1.0 - a);\n" +
            "      a = max(a, v);\n" +
            "    }\n" +
            "    float g = exp(-length((p - (ctr + vec2(0.0, -S * 0.02))) / S) * 4.0) * uGlow * (0.6 + 0.4 * flick) * 0.55;\n" +
            "    pm += vColor.rgb * g * (1.0 - a);\n" +
            "    a = a + g * (1.0 - a);\n" +
            "    a *= step(vZ, 0.0);                     // nothing below the hit line\n" +
            "    return vec4(pm, a) * step(vZ, 0.0);\n" +
            "  }\n" +
            "  float r = min(uRadius, min(hb.x, hb.y));\n" +
            "  if (uKind == 6) p += vec2(sin(p.y * 9.0 + vSeed * 10.0), cos(p.x * 7.0 + vSeed * 17.0)) * 0.025;   // a hand-drawn edge wobbles\n" +
            "  float d = sdRound(p, hb, r);\n" +
            "  float body = 1.0 - smoothstep(-0.02, 0.02, d);\n" +
            "  vec3 col; float a;\n" +
            "  if (uKind == 5) {\n" +
            "    float rim = smoothstep(-0.14, -0.05, d);\n" +
            "    float streak = smoothstep(0.02, 0.0, abs(p.x - hb.x * 0.45) - 0.07) * 0.55;\n" +
            "    float bottomHot = smoothstep(-hb.y, hb.y, p.y) * 0.35;   // brighter toward the leading end\n" +
            "    col = mix(vColor.rgb * (0.9 + bottomHot), vec3(1.0), streak);\n" +
            "    col = mix(col, uInk, rim * 0.85);\n" +
            "    float g = exp(-max(d, 0.0) * 5.0) * uGlow;\n" +
            "    a = body + g * 0.5 * (1.0 - body);\n" +
            "    col = mix(vColor.rgb, col, body);\n" +
            "  } else if (uKind == 6) {\n" +
            "    float edge = smoothstep(-0.11, -0.04, d);\n" +
            "    float hatch = smoothstep(0.35, 0.65, fract((p.x + p.y) * 3.2 + eltonHash(floor(p * 4.0)) * 0.3));\n" +
            "    float hatch2 = smoothstep(0.4, 0.7, fract((p.x - p.y * 0.5) * 2.1));\n" +
            "    vec3 paper = vec3(0.97, 0.95, 0.91);\n" +
            "    vec3 pencil = mix(paper, vColor.rgb, 0.75);\n" +
            "    col = mix(pencil, pencil * 0.72, hatch * 0.55 + hatch2 * 0.2);\n" +
            "    col = mix(col, uInk, edge * 0.9);\n" +
            "    a = body;\n" +
            "  } else {\n" +
            "    float g = exp(-max(d, 0.0) * 4.5) * uGlow;\n" +
            "    float shade = 0.82 + 0.18 * (1.0 - smoothstep(0.0, hb.x, abs(p.x)));\n" +
            "    col = vColor.rgb * shade + vec3(0.12) * body;\n" +
            "    a = body + g * 0.55 * (1.0 - body);\n" +
            "  }\n" +
            "  a = clamp(a, 0.0, 1.0) * vColor.a;\n" +
            "  return vec4(col * a, a);\n" +
            "}\n" +
            "void main(){\n" +
            "  if (uKind >= 4) {\n" +
            "    vec4 e = elton();\n" +
            "    if (e.a < 0.003) discard;\n" +
            "    o = e;\n" +
            "    return;\n" +
            "  }\n" +
            "  float r = uRadius * min(vSize.x, vSize.y);\n" +
            "  float d = sdRound(vLocal, vSize * 0.5, r);\n" +
            "  float aa = fwidth(d) * 1.2 + 0.004;\n" +
            "  float inside = 1.0 - smoothstep(-aa, aa, d);\n" +
            "  float halo = exp(-max(d, 0.0) * 9.0) * 0.35 * uGlow;\n" +
            "  vec3 col = vColor.rgb;\n" +
            "  float a;\n" +
            "  if (uKind == 1) {\n" +
            "    float rim = smoothstep(-0.12, 0.0, d) * inside;\n" +
            "    a = inside * 0.38 + rim * 0.62;\n" +
            "    col = mix(col, vec3(1.0), rim * 0.45);\n" +
            "  } else if (uKind == 2) {\n" +
            "    // brush: ragged edges and dry streaks along the stroke\n" +
            "    float n = fbm(vec2(vLocal.x * 9.0, vLocal.y * 1.6 + vZ * 0.05));\n" +
            "    float edge = 1.0 - smoothstep(-aa - 0.08 * n, aa, d + 0.06 * (n - 0.5));\n" +
            "    float streak = 0.75 + 0.25 * vnoise(vec2(vLocal.x * 30.0, vLocal.y * 0.8));\n" +
            "    a = edge * streak;\n" +
            "    halo *= 0.4;\n" +
            "  } else if (uKind == 3) {\n" +
            "    // pumpkin (the Elton halloween notes): a round pumpkin at the head of the note — three lobes,\n" +
            "    // ribs, a green stem and a carved face that glows — and a curly green vine along the rest of a\n" +
            "    // long note down to the key. The body is taller on the note plane than it is wide, so it looks\n" +
            "    // round under the camera's tilt.\n" +
            "    vec2 b = vSize * 0.5;\n" +
            "    float R = b.x;\n" +
            "    float stemH = R * 0.35;\n" +
            "    float Hb = min(max(b.y - stemH * 0.5, 0.01), R * 1.35);\n" +
            "    vec2 pc = vLocal - vec2(0.0, b.y - stemH - Hb);\n" +
            "    vec2 bb = vec2(R, Hb);\n" +
            "    float dl = 1e3;\n" +
            "    for (int i = -1; i <= 1; i++) {\n" +
            "      vec2 c = vec2(float(i) * 0.42 * bb.x, 0.0);\n" +
            "      vec2 r2 = vec2((i == 0 ? 0.62 : 0.6) * bb.x, (i == 0 ? 1.0 : 0.88) * bb.y);\n" +
            "      vec2 q = (pc - c) / r2;\n" +
            "      dl = min(dl, (length(q) - 1.0) * min(r2.x, r2.y));\n" +
            "    }\n" +
            "    float body = 1.0 - smoothstep(-aa, aa, dl);\n" +
            "    float qx = pc.x / bb.x;\n" +
            "    float rib = 0.6 + 0.4 * pow(abs(cos(qx * 3.6)), 0.6);\n" +
            "    float shade = 0.7 + 0.4 * smoothstep(-bb.y, bb.y, pc.y * 0.7 - pc.x * 0.4);\n" +
            "    col = vColor.rgb * rib * shade;\n" +
            "    // stem on top of the pumpkin\n" +
            "    vec2 sp = pc - vec2(0.08 * R, Hb + stemH * 0.35);\n" +
            "    float ds = sdRound(sp, vec2(R * 0.13, stemH * 0.6), R * 0.06);\n" +
            "    float stem = 1.0 - smoothstep(-aa, aa, ds);\n" +
            "    // vine from under the pumpkin to the note's tail: a wavy line with small curls\n" +
            "    float vine = 0.0;\n" +
            "    float yb = b.y - stemH - 2.0 * Hb;          // bottom of the pumpkin\n" +
            "    if (vLocal.y < yb + R * 0.2 && vLocal.y > -b.y) {\n" +
            "      float t = vLocal.y;\n" +
            "      float vx = sin(t * 5.0) * R * 0.32;\n" +
            "      float dv = abs(vLocal.x - vx) - R * 0.1;\n" +
            "      // a small leaf on every other wave, on alternating sides\n" +
            "      float leaf = length(vec2(vLocal.x - vx - R * 0.35 * sign(sin(t * 2.5)), (fract(t * 0.8) - 0.5) * 1.6)) - R * 0.16;\n" +
            "      float leafOn = step(0.5, fract(t * 0.4));\n" +
            "      vine = 1.0 - smoothstep(-aa, aa, min(dv, mix(1e3, leaf, leafOn)));\n" +
            "    }\n" +
            "    // face: only on a pumpkin big enough to carve\n" +
            "    float face = 0.0;\n" +
            "    if (Hb > R * 0.7) {\n" +
            "      vec2 f = pc / vec2(R, Hb);\n" +
            "      vec2 e = vec2(abs(f.x) - 0.34, f.y - 0.22);\n" +
            "      float eye = step(e.y, 0.0) * step(-0.24, e.y) * step(abs(e.x), 0.18 * (1.0 + e.y / 0.24));\n" +
            "      float nose = step(abs(f.x), 0.07 * (1.0 - (f.y + 0.02) / 0.12)) * step(-0.02, f.y) * step(f.y, 0.1);\n" +
            "      float my = f.y + 0.36 - 0.3 * f.x * f.x;\n" +
            "      float teeth = step(0.5, fract(f.x * 3.0 + 0.25)) * 0.05;\n" +
            "      float mouth = step(abs(f.x), 0.58) * step(-0.1 + teeth, my) * step(my, 0.1 - teeth);\n" +
            "      face = clamp(eye + nose + mouth, 0.0, 1.0) * body;\n" +
            "    }\n" +
            "    col = mix(col, vec3(1.0, 0.86, 0.38) * (1.5 + 0.5 * vHeld), face);\n" +
            "    vec3 green = vec3(0.32, 0.62, 0.2);\n" +
            "    col = mix(col, green, max(stem, vine) * (1.0 - body));\n" +
            "    a = max(body, max(stem, vine * 0.9));\n" +
            "    halo *= 0.6;\n" +
            "  } else {\n" +
            "    a = inside;\n" +
            "    // light top edge and a soft core\n" +
            "    col *= 0.88 + 0.22 * smoothstep(-vSize.x * 0.5, vSize.x * 0.5, -vLocal.x * 0.3 + vLocal.y * 0.1);\n" +
            "  }\n" +
            "  col *= 1.0 + uGlow * 0.25 * (0.6 + 0.4 * vVel) + vHeld * 0.25;\n" +
            "  float alpha = clamp(a + halo * (1.0 - inside), 0.0, 1.0) * vColor.a;\n" +
            "  if (alpha < 0.003) discard;\n" +
            "  o = vec4(col * alpha, alpha);   // premultiplied\n" +
            "}\n";

    /**
     * Heat is summed over all spots and capped at 1.6, then sets the flame reach as 0.6·uIdle +
     * 0.15 + 3·heat; with uIdle 0 and heat 0.5 the reach is 1.65. The flame field is 1.25 times a
     * time-scrolled, domain-warped fbm, minus y/reach. At height y = reach the noise must exceed
     * 0.8 to light at all, and the fire is solid once the field reaches 0.45. Edge glow and haze
     * fall off exponentially with height. The side term fades the first and last 2% of vUv.x and
     * carries uGain, and it is applied twice, so doubling uGain quadruples the output.
     */
    private static final String flameSource =
        "#version 300 es\n" +
            "precision highp float;\n" +
            "in vec3 vWorld; in vec2 vUv;\n" +
            "uniform float uTime, uHeight, uGain, uIdle;\n" +
            "uniform vec3 uSpots[32];   // x, strength, hb-width\n" +
            "uniform vec3 uDeep, uMid, uCore, uHaze;\n" +
            "out vec4 o;\n" +
            "\n" +
            "float hash12(vec2 p){ vec3 p3 = fract(vec3(p.xyx) * .1031); p3 += dot(p3, p3.yzx + 33.33); return fract((p3.x + p3.y) * p3.z); }\n" +
            "float vnoise(vec2 p){ vec2 i = floor(p); vec2 f = fract(p); vec2 u = f*f*(3.0-2.0*f);\n" +
            "  return mix(mix(hash12(i), hash12(i+vec2(1,0)), u.x), mix(hash12(i+vec2(0,1)), hash12(i+vec2(1,1)), u.x), u.y); }\n" +
            "float fbm(vec2 p){ float s = 0.0, a = 0.5; for (int i = 0; i < 5; i++){ s += a*vnoise(p); p = p*2.03 + vec2(1.7, 9.2); a *= 0.5; } return s; }\n" +
            "\n" +
            "void main(){\n" +
            "  float x = vWorld.x, y = -vWorld.z;      // y = 0 at the hit line, up the screen\n" +
            "  float heat = 0.0;\n" +
            "  for (int k = 0; k < 32; k++) { vec3 s = uSpots[k]; float d = (x - s.x) / s.z; heat += s.y * exp(-d * d); }\n" +
            "  heat = min(heat, 1.6);\n" +
            "  float reach = 0.6 * uIdle + 0.15 + 3.0 * heat;\n" +
            "  vec2 q = vec2(x * 0.9, y * 1.1 - uTime * 2.6);\n" +
            "  vec2 warp = vec2(fbm(q + vec2(0.0, uTime * 0.4)), fbm(q + vec2(5.2, 1.3)));\n" +
            "  float n = fbm(q + 1.6 * warp);\n" +
            "  float f = n * 1.25 - y / reach;\n" +
            "  float flame = smoothstep(0.0, 0.45, f);\n" +
            "  float core = smoothstep(0.25, 0.9, f);\n" +
            "  float edge = exp(-y * 3.0) * (0.5 * uIdle + 0.7 * heat);\n" +
            "  float haze = exp(-y * 0.75) * (0.32 * uIdle + 0.25 * heat) * (0.85 + 0.3 * fbm(vec2(x * 0.3 - uTime * 0.2, y * 0.4 - uTime * 0.5)));\n" +
            "  vec3 col = mix(uDeep, uMid, flame);\n" +
            "  col = mix(col, uCore, core);\n" +
            "  float a = clamp(flame * 0.95 + edge * 0.6, 0.0, 1.0);\n" +
            "  vec3 rgb = col * a + uHaze * haze * (1.0 - a);\n" +
            "  float side = smoothstep(0.0, 0.02, vUv.x) * smoothstep(1.0, 0.98, vUv.x) * uGain;\n" +
            "  float A = max(a, haze) * side;\n" +
            "  o = vec4(rgb * side * A, 0.0);          // Elton: additive with SrcAlpha → rgb·A; drawn with (ONE, ONE)\n" +
            "}\n";

    /**
     * Bloom is added at uBloomStrength before anything else. The vignette weight is 1 within 0.25
     * of (0.5, 0.45), with y scaled by 0.9, and falls to 0 at 0.95; uVignette blends from no
     * darkening at 0 to the full weight at 1. Grain runs only for positive uGrain, shifts each
     * channel by up to ±0.06·uGrain, and reseeds every frame through fract(uTime*7.31). In the
     * last step, channels at or below 1 pass unchanged, while for any channel above 1 the divisor
     * equals the channel itself, so 1.5 and 3.0 both come out as 1.0.
     */
    private static final String compositeSource =
        "#version 300 es\n" +
            "precision highp float;\n" +
            "in vec2 vUv;\n" +
            "uniform sampler2D uScene, uBloom;\n" +
            "uniform float uBloomStrength, uVignette, uGrain, uTime;\n" +
            "out vec4 o;\n" +
            "\n" +
            "float hash12(vec2 p){ vec3 p3 = fract(vec3(p.xyx) * .1031); p3 += dot(p3, p3.yzx + 33.33); return fract((p3.x + p3.y) * p3.z); }\n" +
            "float vnoise(vec2 p){ vec2 i = floor(p); vec2 f = fract(p); vec2 u = f*f*(3.0-2.0*f);\n" +
            "  return mix(mix(hash12(i), hash12(i+vec2(1,0)), u.x), mix(hash12(i+vec2(0,1)), hash12(i+vec2(1,1)), u.x), u.y); }\n" +
            "float fbm(vec2 p){ float s = 0.0, a = 0.5; for (int i = 0; i < 5; i++){ s += a*vnoise(p); p = p*2.03 + vec2(1.7, 9.2); a *= 0.5; } return s; }\n" +
            "\n" +
            "void main(){\n" +
            "  vec3 c = texture(uScene, vUv).rgb;\n" +
            "  c += texture(uBloom, vUv).rgb * uBloomStrength;\n" +
            "  float v = smoothstep(0.95, 0.25, length((vUv - vec2(0.5, 0.45)) * vec2(1.0, 0.9)));\n" +
            "  c *= mix(1.0, v, uVignette);\n" +
            "  if (uGrain > 0.0) c += (hash12(vUv * 1931.0 + fract(uTime * 7.31) * 97.0) - 0.5) * 0.12 * uGrain;\n" +
            "  // soft shoulder so bright glows do not clip to flat white\n" +
            "  c = c / (1.0 + max(c - 1.0, 0.0));\n" +
            "  o = vec4(c, 1.0);\n" +
            "}\n";
}
