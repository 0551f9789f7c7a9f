precision mediump float;
// The colour, and the alpha in the red channel of the second texture.
uniform sampler2D u_Texture0;
uniform sampler2D u_Texture1;
uniform float nightFactor;
varying vec4 v_Color;
varying vec2 v_TexCoord;

void main() {
    float alpha = texture2D(u_Texture1, v_TexCoord).r * v_Color.a;
    vec3 color = texture2D(u_Texture0, v_TexCoord).rgb * v_Color.rgb * (1.0 - nightFactor);
    gl_FragColor = vec4(color * alpha, alpha);
}
